/*
 * Binds the guest method readStaticLongFieldValue of EspressoConstantReflectionProvider to host
 * code. FACTORY records the guest method's name, declaring class, return and parameter
 * descriptors, and a constructor reference for new instances, and getFactory hands FACTORY to the
 * collector named in @Collect. invoke unpacks the receiver and the field object from the argument
 * array and passes them, with the context of the current call, to the shared
 * readStaticLongFieldValue helper.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * <h3>EspressoConstantReflectionProvider.readStaticLongFieldValue(EspressoResolvedJavaField
 * staticField) -> long.</h3>
 * <p>
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticLongFieldValue__LL extends JavaSubstitution {

    /**
     * The parameter descriptors put the receiver first and the field second, which is the order
     * invoke reads from args[0] and args[1]; the return descriptor J means long.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "readStaticLongFieldValue",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
                    "J",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticLongFieldValue__LL::new);

    public static JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticLongFieldValue__LL() {
        super(FACTORY);
    }

    /**
     * Asks FACTORY for a new instance instead of returning this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Both casts throw ClassCastException if an argument is not a StaticObject; the context is
        // fetched on every call and passed through unchanged.
        StaticObject self = (StaticObject) args[0];
        StaticObject staticField = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readStaticLongFieldValue(self, staticField, context);
    }
}
