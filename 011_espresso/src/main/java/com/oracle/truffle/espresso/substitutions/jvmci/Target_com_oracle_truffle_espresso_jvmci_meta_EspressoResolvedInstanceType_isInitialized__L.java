/*
 * Forwards guest calls of EspressoResolvedInstanceType.isInitialized, a boolean query on the
 * receiver, to a static host method. The single FACTORY describes the signature and is passed to
 * the superclass by every instance; getFactory is how the Collect annotation reaches it.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_isInitialized__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isInitialized",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "Z",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_isInitialized__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_isInitialized__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting delegates to FACTORY.create() so the new instance uses the same descriptor
        // data.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The receiver comes from slot zero and the EspressoContext from the node itself before
        // both are passed on.
        StaticObject receiver = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.isInitialized(receiver, context);
    }
}
