/*
 * Adapts a generic Object[] call into a typed call to the static hashCode substitution for
 * EspressoObjectConstant. The shared factory records the method name, the declaring type, the int
 * return and the parameter descriptors, and it builds instances. invoke unpacks the first
 * argument, adds the current context and forwards both.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoObjectConstant_hashCode__L extends JavaSubstitution {

    /**
     * A single factory serves getFactory, the constructor and split; its last argument is the
     * constructor reference used to make new instances.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "hashCode",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoObjectConstant;",
                    "I",
                    new String[]{
                                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoObjectConstant_hashCode__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoObjectConstant_hashCode__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Hands back a fresh instance from the same factory, so each copy shares the factory but
        // not this object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast assumes the caller put a StaticObject at index 0; anything else throws
        // ClassCastException.
        StaticObject constant = (StaticObject) args[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoObjectConstant.hashCode(constant, context);
    }
}
