/*
 * Binds the guest storeFence method, which takes only an Unsafe receiver and returns void, to
 * Target_sun_misc_Unsafe.storeFence. invoke reads the receiver, passes it with the context's Meta,
 * and returns the guest null object because the method yields no value.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Marks the class for collection, with getFactory as the accessor for its factory.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_storeFence__L extends JavaSubstitution {
    /**
     * Only the receiver descriptor is listed, matching invoke, which reads index 0 alone.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("storeFence"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V",
                    new String[]{"Lsun/misc/Unsafe;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_storeFence__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_storeFence__L() {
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
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.storeFence(self, context.getMeta());
        return StaticObject.NULL;
    }
}
