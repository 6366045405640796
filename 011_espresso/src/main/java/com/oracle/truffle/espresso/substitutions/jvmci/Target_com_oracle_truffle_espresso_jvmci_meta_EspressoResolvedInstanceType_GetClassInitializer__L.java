/*
 * Exposes getClassInitializer as a Java substitution whose invoke passes its one StaticObject
 * argument to a GetClassInitializerNodeGen child. A static factory describes the method and is
 * shared by every instance. Each instance creates its own child node, so cached specialization
 * state is not shared between instances.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
@SuppressWarnings("javadoc")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetClassInitializer__L extends JavaSubstitution {

    /**
     * Unlike the single-implementor substitution, the second type descriptor here names the
     * resolved method type.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "getClassInitializer",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetClassInitializer__L::new);

    /**
     * Accessor named in the Collect annotation; always returns the same factory object.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * A fresh GetClassInitializer node per instance, adopted as a child.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetClassInitializer node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetClassInitializerNodeGen.create();

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetClassInitializer__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a separate substitution through the factory, with a separate, unspecialized node
        // field.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Casts the first argument to StaticObject; an empty array or another type makes this line
        // throw.
        StaticObject type = (StaticObject) args[0];
        return node.execute(type);
    }
}
