/*
 * Replaces the guest hashCode of EspressoResolvedInstanceType, whose descriptor returns an int,
 * with a static host implementation. getFactory exposes the shared FACTORY to the Collect
 * annotation, and each instance calls the static method with the receiver and current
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hashCode__L extends JavaSubstitution {
    /**
     * Name and descriptors identify the guest method, with the receiver as its only parameter.
     */
    private static final Factory FACTORY = new Factory("hashCode",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "I",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hashCode__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hashCode__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A split asks FACTORY for a new instance instead of returning this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        // The static hashCode takes two arguments, so it is a separate overload and not the
        // no-argument Object.hashCode.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.hashCode(receiver, context);
    }
}
