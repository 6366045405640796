/*
 * Routes calls to readInstanceIntFieldValue on EspressoConstantReflectionProvider to a static
 * implementation: FACTORY records the method's name and descriptors, and invoke unpacks the
 * arguments, adds the current EspressoContext and delegates.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceIntFieldValue__LLL
        extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("readInstanceIntFieldValue",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
            "I",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "Ljava/lang/Object;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceIntFieldValue__LLL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceIntFieldValue__LLL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // Hands back a fresh instance from the shared factory rather than this one; with no
        // instance fields there is nothing to copy.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args needs at least three elements, each a StaticObject or null, or the index or cast
        // throws; the third is cast even though its descriptor says Object.
        StaticObject receiver = (StaticObject)args[0];
        StaticObject field = (StaticObject)args[1];
        StaticObject value = (StaticObject)args[2];
        EspressoContext c = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readInstanceIntFieldValue(receiver, field, value, c);
    }
}
