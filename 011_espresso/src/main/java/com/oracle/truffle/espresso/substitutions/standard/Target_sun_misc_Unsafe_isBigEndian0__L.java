/*
 * Serves guest calls to isBigEndian0 on sun.misc.Unsafe by calling
 * Target_sun_misc_Unsafe.isBigEndian0, with the method and class names taken from the Unsafe11
 * helper. FACTORY declares only the receiver and a Z return. invoke passes that receiver alone,
 * without a context or Meta, and returns the helper's value unchanged.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_isBigEndian0__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("isBigEndian0"), Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames(), "Z", new String[]{"Lsun/misc/Unsafe;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_isBigEndian0__L::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_isBigEndian0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Asks FACTORY for another instance; the class keeps no per-instance fields.
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        return Target_sun_misc_Unsafe.isBigEndian0(self);
    }
}
