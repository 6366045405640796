/*
 * Binds the guest method readStaticObjectFieldValue of EspressoConstantReflectionProvider to host
 * code. FACTORY describes the guest signature, an Object return and two parameters, and holds the
 * constructor reference used for new instances; getFactory exposes FACTORY to the collector named
 * in @Collect. Each call to invoke takes the receiver and the field object from the argument array
 * and returns whatever the shared readStaticObjectFieldValue helper produces for them and the
 * current context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * <h3>EspressoConstantReflectionProvider.readStaticObjectFieldValue(EspressoResolvedJavaField
 * field) -> Object.</h3>
 * <p>
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticObjectFieldValue__LL extends JavaSubstitution {

    /**
     * The receiver is listed as a StaticObject ahead of the EspressoResolvedJavaField parameter,
     * so the field always arrives in args[1].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "readStaticObjectFieldValue",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
                    "Ljava/lang/Object;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticObjectFieldValue__LL::new);

    public static JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticObjectFieldValue__LL() {
        super(FACTORY);
    }

    /**
     * Returns a fresh instance from FACTORY rather than sharing this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // A non-StaticObject argument makes the cast throw ClassCastException before the helper
        // runs.
        StaticObject self = (StaticObject) args[0];
        StaticObject field = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readStaticObjectFieldValue(self, field, context);
    }
}
