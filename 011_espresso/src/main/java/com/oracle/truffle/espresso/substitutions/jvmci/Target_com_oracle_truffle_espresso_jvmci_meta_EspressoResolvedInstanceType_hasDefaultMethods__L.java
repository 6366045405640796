/*
 * Routes guest calls of EspressoResolvedInstanceType.hasDefaultMethods, a boolean query, to a
 * static host implementation. FACTORY holds the signature and constructor reference, getFactory
 * exposes it for the Collect annotation, and invoke passes the receiver with the current
 * EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hasDefaultMethods__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("hasDefaultMethods",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "Z",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hasDefaultMethods__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hasDefaultMethods__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting builds another instance through FACTORY; this class declares no instance
        // fields, so there is no state to carry over.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The receiver cast assumes slot zero holds a StaticObject; anything else throws
        // ClassCastException.
        StaticObject receiver = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.hasDefaultMethods(receiver, context);
    }
}
