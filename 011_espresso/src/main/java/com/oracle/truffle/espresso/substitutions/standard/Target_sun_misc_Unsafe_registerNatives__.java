/*
 * Binds the guest registerNatives method, which has no parameters and a void result, to
 * Target_sun_misc_Unsafe.registerNatives. Unlike the Unsafe bindings beside it, its factory passes
 * false and an empty parameter array. Its invoke reads no arguments and never fetches the context.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_registerNatives__ extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("registerNatives"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V",
                    new String[0], false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_registerNatives__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] arguments) {
        // The argument array is never indexed, so even an empty array cannot fail here; the guest
        // null object is returned as the void result.
        Target_sun_misc_Unsafe.registerNatives();
        return StaticObject.NULL;
    }
}
