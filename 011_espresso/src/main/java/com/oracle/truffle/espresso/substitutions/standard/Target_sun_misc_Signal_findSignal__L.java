/*
 * Routes the guest method findSignal on sun/misc/Signal, descriptor (Ljava/lang/String;)I, to
 * Target_sun_misc_Signal.findSignal, passing the name string and the context's Meta. The factory
 * is registered under VersionFilter.Java8OrEarlier rather than the always-valid language filter
 * the launcher and Perf substitutions use.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Signal_findSignal__L extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("findSignal", "Lsun/misc/Signal;", "I", new String[]{"Ljava/lang/String;"}, false, VersionFilter.Java8OrEarlier.INSTANCE, (byte) 0, null, Target_sun_misc_Signal_findSignal__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Signal_findSignal__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = this.getContext();
        // The int result from findSignal comes back boxed through invoke's Object return type.
        return Target_sun_misc_Signal.findSignal(arg0, context.getMeta());
    }
}
