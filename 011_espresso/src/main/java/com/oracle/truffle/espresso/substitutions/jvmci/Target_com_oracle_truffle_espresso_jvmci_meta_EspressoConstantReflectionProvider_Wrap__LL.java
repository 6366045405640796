/*
 * Registers the substitution for wrap on EspressoConstantReflectionProvider, which takes a
 * StaticObject and an Object and returns a JavaConstant. Collect finds the class through
 * getFactory. Each instance holds a WrapNodeGen child, and invoke hands both arguments to it,
 * where the first call creates and caches the constant constructor's call node.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class,
        getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_Wrap__LL extends JavaSubstitution {
    /**
     * Descriptor data: the declared return type is JavaConstant and the second parameter is
     * Object, yet invoke still casts it to StaticObject.
     */
    private static final Factory FACTORY = new Factory("wrap",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
                    "Ljdk/vm/ci/meta/JavaConstant;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "Ljava/lang/Object;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_Wrap__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_Wrap__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A fresh instance gets a fresh WrapNodeGen, so the split copy specializes independently.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Both arguments must be StaticObject instances, otherwise the cast throws
        // ClassCastException before the node runs.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        return node.execute(arg0, arg1);
    }

    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.Wrap node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProviderFactory.WrapNodeGen.create();

}
