/*
 * Substitution for InstrumentationImpl.getInitiatedClasses0, filtered by
 * LanguageFilter.AlwaysValid and declared to return a Class array. invoke unpacks the
 * instrumentation object, the native agent handle and a class loader, adds the current
 * EspressoContext and delegates to Target_sun_instrument_InstrumentationImpl.getInitiatedClasses0.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_instrument_InstrumentationImpl_getInitiatedClasses0__LJL extends JavaSubstitution {

    /**
     * The third parameter descriptor is java.lang.ClassLoader, which invoke reads from args[2] as
     * a StaticObject.
     */
    private static final Factory FACTORY = new Factory("getInitiatedClasses0",
                    "Lsun/instrument/InstrumentationImpl;", "[Ljava/lang/Class;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "J", "Ljava/lang/ClassLoader;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_instrument_InstrumentationImpl_getInitiatedClasses0__LJL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_instrument_InstrumentationImpl_getInitiatedClasses0__LJL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject instrumentation = (StaticObject) args[0];
        long nativeAgent = (long) args[1];
        // The loader stays a guest StaticObject and is passed on without being checked here.
        StaticObject loader = (StaticObject) args[2];
        EspressoContext eContext = getContext();
        // The result of the static implementation is returned directly as the Class array.
        return Target_sun_instrument_InstrumentationImpl.getInitiatedClasses0(instrumentation, nativeAgent, loader, eContext);
    }
}
