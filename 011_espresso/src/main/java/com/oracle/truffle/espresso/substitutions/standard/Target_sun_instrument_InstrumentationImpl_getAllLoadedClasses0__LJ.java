/*
 * Substitution for InstrumentationImpl.getAllLoadedClasses0, filtered by
 * LanguageFilter.AlwaysValid and declared to return a Class array. invoke unpacks the
 * instrumentation object and the native agent handle, adds the current EspressoContext and returns
 * whatever Target_sun_instrument_InstrumentationImpl.getAllLoadedClasses0 produces.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_instrument_InstrumentationImpl_getAllLoadedClasses0__LJ extends JavaSubstitution {

    /**
     * The return descriptor "[Ljava/lang/Class;" declares a Class array. The two parameter
     * descriptors match args[0] and args[1] in invoke.
     */
    private static final Factory FACTORY = new Factory("getAllLoadedClasses0",
                    "Lsun/instrument/InstrumentationImpl;", "[Ljava/lang/Class;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "J"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_instrument_InstrumentationImpl_getAllLoadedClasses0__LJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_instrument_InstrumentationImpl_getAllLoadedClasses0__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The casts unbox in descriptor order; a long slot holding another type throws
        // ClassCastException.
        StaticObject instrumentation = (StaticObject) args[0];
        long nativeAgent = (long) args[1];
        EspressoContext eContext = getContext();
        // The result is returned as is, with no conversion in this method.
        return Target_sun_instrument_InstrumentationImpl.getAllLoadedClasses0(instrumentation, nativeAgent, eContext);
    }
}
