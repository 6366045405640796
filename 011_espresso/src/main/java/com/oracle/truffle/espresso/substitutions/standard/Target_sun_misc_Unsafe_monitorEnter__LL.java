/*
 * Handles guest calls to monitorEnter on sun.misc.Unsafe by calling
 * Target_sun_misc_Unsafe.monitorEnter, with names drawn from the Unsafe8 helper. invoke casts the
 * receiver and the Object argument and passes them with the Meta and this substitution instance.
 * It returns StaticObject.NULL for the V return type. Target_sun_misc_Unsafe_monitorExit__LL
 * follows the same shape.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_monitorEnter__LL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.Unsafe8.INSTANCE.getMethodNames("monitorEnter"), Target_sun_misc_Unsafe.Unsafe8.INSTANCE.substitutionClassNames(), "V", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_monitorEnter__LL::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_monitorEnter__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        StaticObject a1 = (StaticObject) args[1];
        EspressoContext context = getContext();
        // Unlike most entries here, the helper also receives this, so it gets the calling
        // substitution instance as well as the guest objects and Meta.
        Target_sun_misc_Unsafe.monitorEnter(self, a1, context.getMeta(), this);
        return StaticObject.NULL;
    }
}
