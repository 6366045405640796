/*
 * Connects guest calls to getAddress on sun.misc.Unsafe with the host helper
 * Target_sun_misc_Unsafe.getAddress. FACTORY is built from SharedUnsafe names and declares a
 * receiver, a long parameter and a J return. invoke unboxes the long, passes it with the context's
 * Meta, and returns the helper's value directly as the call result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_getAddress__LJ extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getAddress"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "J", new String[]{"Lsun/misc/Unsafe;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_getAddress__LJ::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_getAddress__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // As with the other primitive slots, args[1] must hold a boxed Long; any other type throws
        // ClassCastException before the helper runs.
        long a1 = (long) args[1];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.getAddress(self, a1, context.getMeta());
    }
}
