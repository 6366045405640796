/*
 * Routes the guest no-argument, void registerNatives method to
 * Target_sun_misc_Perf.registerNatives. It uses the method and class names listed by
 * SharedPerf.INSTANCE, so the same substitution covers each of them. The argument array is ignored
 * entirely.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Perf_registerNatives__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Perf.SharedPerf.INSTANCE.getMethodNames("registerNatives"), Target_sun_misc_Perf.SharedPerf.INSTANCE.substitutionClassNames(), "V", new String[0], false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Perf_registerNatives__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Perf_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The guest expects no value, so the guest null reference is returned once the static call
        // finishes.
        Target_sun_misc_Perf.registerNatives();
        return StaticObject.NULL;
    }
}
