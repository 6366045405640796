/*
 * Maps the guest putAddress method, which has an Unsafe receiver, two long parameters and a void
 * result, onto Target_sun_misc_Unsafe.putAddress. invoke unboxes both longs from the argument
 * array, passes them with the context's Meta, and returns the guest null object.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_putAddress__LJJ extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("putAddress"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V",
                    new String[]{"Lsun/misc/Unsafe;", "J", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_putAddress__LJJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_putAddress__LJJ() {
        super(FACTORY);
    }

    /**
     * Returns a new instance built by the shared factory rather than this object.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        // Both values must arrive as boxed Long: {unsafe, 4096L, 7L} yields address 4096 and x 7,
        // and no range check happens here, so any address reaches the delegate as given.
        long address = (long) arguments[1];
        long x = (long) arguments[2];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.putAddress(self, address, x, context.getMeta());
        return StaticObject.NULL;
    }
}
