/*
 * Connects readStaticIntFieldValue of EspressoConstantReflectionProvider to its static
 * implementation: FACTORY records the name and descriptors, the constructor binds each instance to
 * it, and invoke forwards receiver, field and EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticIntFieldValue__LL
        extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("readStaticIntFieldValue",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
            "I",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticIntFieldValue__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * No per-instance setup beyond passing the shared FACTORY to JavaSubstitution.
     */
    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticIntFieldValue__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Both elements are cast to StaticObject; a missing element or a non-null one of another
        // type makes invoke throw before the target is reached.
        StaticObject receiver = (StaticObject)args[0];
        StaticObject field = (StaticObject)args[1];
        EspressoContext c = getContext();
        // The target receives the context after the two unpacked arguments, and its result is
        // returned unchanged.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readStaticIntFieldValue(receiver, field, c);
    }
}
