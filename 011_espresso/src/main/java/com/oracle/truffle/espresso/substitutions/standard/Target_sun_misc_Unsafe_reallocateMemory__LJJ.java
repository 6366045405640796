/*
 * Binds the guest reallocateMemory method to Target_sun_misc_Unsafe.reallocateMemory, taking its
 * naming from the SharedUnsafeAppend0 instance rather than SharedUnsafe. The factory declares a
 * long result and Unsafe, long, long parameters. invoke unboxes the address and byte count and
 * returns the delegate's value directly.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_reallocateMemory__LJJ extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("reallocateMemory"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "J",
                    new String[]{"Lsun/misc/Unsafe;", "J", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_reallocateMemory__LJJ::new);

    /**
     * Static accessor named by the Collect annotation; it returns the single shared factory.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_reallocateMemory__LJJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        long address = (long) arguments[1];
        // The byte count is passed as read, so zero or negative values reach the delegate
        // unchanged; for example {unsafe, 8192L, 64L} gives address 8192 and bytes 64.
        long bytes = (long) arguments[2];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.reallocateMemory(self, address, bytes, context.getMeta());
    }
}
