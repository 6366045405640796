/*
 * Substitution for InstrumentationImpl.appendToClassLoaderSearch0, filtered by
 * LanguageFilter.AlwaysValid. invoke unpacks four arguments, adds the current EspressoContext and
 * delegates to Target_sun_instrument_InstrumentationImpl.appendToClassLoaderSearch0. The method is
 * declared void, so invoke returns StaticObject.NULL as its result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_instrument_InstrumentationImpl_appendToClassLoaderSearch0__LJLZ extends JavaSubstitution {

    /**
     * The parameter descriptors begin with the instrumentation object, matching args[0] in invoke;
     * the return descriptor is "V".
     */
    private static final Factory FACTORY = new Factory("appendToClassLoaderSearch0",
                    "Lsun/instrument/InstrumentationImpl;", "V",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "J", "Ljava/lang/String;", "Z"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_instrument_InstrumentationImpl_appendToClassLoaderSearch0__LJLZ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_instrument_InstrumentationImpl_appendToClassLoaderSearch0__LJLZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Argument order is instrumentation, native agent handle, jar file, boot loader flag, as
        // listed in the descriptor array.
        StaticObject instrumentation = (StaticObject) args[0];
        long nativeAgent = (long) args[1];
        StaticObject jarfile = (StaticObject) args[2];
        boolean bootLoader = (boolean) args[3];
        // The context is fetched per call and passed along explicitly to the static
        // implementation.
        EspressoContext eContext = getContext();
        Target_sun_instrument_InstrumentationImpl.appendToClassLoaderSearch0(instrumentation, nativeAgent, jarfile, bootLoader, eContext);
        // Void method, so the guest null object is returned as the placeholder result.
        return StaticObject.NULL;
    }
}
