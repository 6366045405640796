/*
 * Registers the substitution for getTypeForStaticBase on EspressoConstantReflectionProvider, which
 * takes a StaticObject and an EspressoObjectConstant and returns an EspressoResolvedInstanceType.
 * Collect gathers the class through getFactory, and FACTORY holds the method descriptor and a
 * constructor reference. Each instance owns a GetTypeForStaticBaseNodeGen child, and invoke
 * forwards its two arguments to that child.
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_GetTypeForStaticBase__LL extends JavaSubstitution {
    /**
     * Holds the method name, declaring class, return type and parameter types in JVM descriptor
     * form, plus the constructor used by create.
     */
    private static final Factory FACTORY = new Factory("getTypeForStaticBase",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoObjectConstant;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_GetTypeForStaticBase__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_GetTypeForStaticBase__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] is passed as self and args[1] as the constant. A non-StaticObject argument fails
        // the cast with ClassCastException.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        return node.execute(arg0, arg1);
    }

    /**
     * Child node that specializes on its first execute and caches the type constructor's call
     * node.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.GetTypeForStaticBase node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProviderFactory.GetTypeForStaticBaseNodeGen.create();

}
