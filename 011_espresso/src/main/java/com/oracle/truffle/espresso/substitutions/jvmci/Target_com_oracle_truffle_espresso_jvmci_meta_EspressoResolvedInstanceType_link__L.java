/*
 * Routes guest calls of the void method link on EspressoResolvedInstanceType to a static host
 * implementation that runs for its effect only. FACTORY is declared after invoke, but that order
 * does not matter because static fields are initialized with the class, before the constructor can
 * run.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_link__L extends JavaSubstitution {
    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.link(receiver, context);
        // invoke must return an Object, so for this void method it returns StaticObject.NULL once
        // link has run.
        return StaticObject.NULL;
    }

    /**
     * Name, declaring type, return descriptor V, then the receiver as sole parameter.
     */
    private static final Factory FACTORY = new Factory("link",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "V",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_link__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_link__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splits are built by FACTORY, which holds this class's constructor reference.
        return FACTORY.create();
    }
}
