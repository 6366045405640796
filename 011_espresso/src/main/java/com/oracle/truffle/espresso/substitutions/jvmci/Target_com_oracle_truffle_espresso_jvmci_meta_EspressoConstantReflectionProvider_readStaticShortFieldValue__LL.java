/*
 * Binds the guest method readStaticShortFieldValue of EspressoConstantReflectionProvider to host
 * code. FACTORY carries the guest method name, the declaring class, the return descriptor S for
 * short, and the receiver and field parameter descriptors, plus the constructor reference for new
 * instances. getFactory makes FACTORY reachable by the collector named in @Collect, and invoke
 * forwards the receiver, the field object and the current context to the shared
 * readStaticShortFieldValue helper.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * <h3>EspressoConstantReflectionProvider.readStaticShortFieldValue(EspressoResolvedJavaField field)
 * -> short.</h3>
 * <p>
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticShortFieldValue__LL extends JavaSubstitution {

    /**
     * Parameter order is receiver then field, matching the args[0] and args[1] reads in invoke.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "readStaticShortFieldValue",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
                    "S",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticShortFieldValue__LL::new);

    public static JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticShortFieldValue__LL() {
        super(FACTORY);
    }

    /**
     * Gets a new instance from FACTORY instead of reusing this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Each cast throws ClassCastException if the argument is not a StaticObject.
        StaticObject self = (StaticObject) args[0];
        StaticObject field = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readStaticShortFieldValue(self, field, context);
    }
}
