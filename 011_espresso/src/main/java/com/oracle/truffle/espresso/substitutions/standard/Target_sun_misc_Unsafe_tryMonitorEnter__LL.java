/*
 * Binds the guest tryMonitorEnter method, which takes an Unsafe receiver and an Object and returns
 * boolean, to Target_sun_misc_Unsafe.tryMonitorEnter. invoke reads both references from the
 * argument array, passes them with the context's Meta, and returns the delegate's result
 * unchanged.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_tryMonitorEnter__LL extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("tryMonitorEnter"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "Z",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_sun_misc_Unsafe_tryMonitorEnter__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Hands the shared factory to the superclass; the factory's constructor reference calls this.
     */
    public Target_sun_misc_Unsafe_tryMonitorEnter__LL() {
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
        // Slot 1 holds the target object; it is only cast here, so a guest null goes to the
        // delegate unchecked.
        StaticObject o = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.tryMonitorEnter(self, o, context.getMeta());
    }
}
