/*
 * Binds the guest method unwrap of EspressoConstantReflectionProvider, which takes an
 * EspressoObjectConstant and returns an Object, to host code. FACTORY records that signature
 * together with the constructor reference for new instances, and getFactory makes it visible to
 * the collector named in @Collect. invoke pulls the receiver and the constant from the argument
 * array and returns the result of the shared unwrap helper, which also receives the current
 * context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * <h3>EspressoConstantReflectionProvider.unwrap(EspressoObjectConstant constant) -> Object.</h3>
 * <p>
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_unwrap__LL extends JavaSubstitution {

    /**
     * The receiver is described as a StaticObject before the EspressoObjectConstant parameter, so
     * the constant is read from args[1].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "unwrap",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
                    "Ljava/lang/Object;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoObjectConstant;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_unwrap__LL::new);

    public static JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_unwrap__LL() {
        super(FACTORY);
    }

    /**
     * Asks FACTORY for a new instance rather than returning this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The casts throw ClassCastException for any argument that is not a StaticObject.
        StaticObject self = (StaticObject) args[0];
        StaticObject constant = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.unwrap(self, constant, context);
    }
}
