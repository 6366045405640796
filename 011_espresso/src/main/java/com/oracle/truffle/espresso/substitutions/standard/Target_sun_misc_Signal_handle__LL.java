/*
 * Routes the guest method handle on sun/misc/Signal to Target_sun_misc_Signal.handle, along with
 * the context's Meta. The method takes a Signal and a SignalHandler and returns a SignalHandler.
 * Registration is gated by VersionFilter.Java8OrEarlier instead of an always-valid filter.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Signal_handle__LL extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("handle", "Lsun/misc/Signal;", "Lsun/misc/SignalHandler;", new String[]{"Lsun/misc/Signal;", "Lsun/misc/SignalHandler;"}, false, VersionFilter.Java8OrEarlier.INSTANCE, (byte) 0, null, Target_sun_misc_Signal_handle__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Signal_handle__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Both arguments arrive as guest references and are passed on unchanged; this wrapper does
        // no null or type checking beyond the casts.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        EspressoContext context = this.getContext();
        return Target_sun_misc_Signal.handle(arg0, arg1, context.getMeta());
    }
}
