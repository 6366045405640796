/*
 * Handles guest calls to monitorExit on sun.misc.Unsafe, named through Unsafe8, by calling
 * Target_sun_misc_Unsafe.monitorExit. It passes the receiver, the Object argument, the context's
 * Meta and this substitution instance. The descriptors mirror monitorEnter: a receiver, one
 * Ljava/lang/Object; parameter and a V return, so invoke returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_monitorExit__LL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.Unsafe8.INSTANCE.getMethodNames("monitorExit"), Target_sun_misc_Unsafe.Unsafe8.INSTANCE.substitutionClassNames(), "V", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_monitorExit__LL::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_monitorExit__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The cast checks only the host type, so args[1] must be a StaticObject or a
        // ClassCastException is thrown before the helper runs.
        StaticObject a1 = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.monitorExit(self, a1, context.getMeta(), this);
        return StaticObject.NULL;
    }
}
