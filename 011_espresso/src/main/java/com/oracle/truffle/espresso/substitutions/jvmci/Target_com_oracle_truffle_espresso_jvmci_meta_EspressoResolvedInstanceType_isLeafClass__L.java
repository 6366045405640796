/*
 * Connects the guest boolean method isLeafClass of EspressoResolvedInstanceType to its static host
 * implementation. The Collect annotation obtains FACTORY through getFactory; FACTORY describes the
 * signature and constructs instances, and each instance forwards its receiver with the current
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_isLeafClass__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isLeafClass",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "Z",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_isLeafClass__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_isLeafClass__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns an instance built by the shared factory, whose last argument was this class's
        // constructor reference.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        // Whatever the static method returns goes straight back to the caller.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.isLeafClass(receiver, context);
    }
}
