/*
 * Binds the initialize method of EspressoResolvedInstanceType to a Truffle node. FACTORY records
 * the name, the descriptors and a constructor reference, and getFactory exposes it to @Collect.
 * Each instance builds its own child node, and invoke runs that node on the receiver from args[0]
 * for its effect only.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_Initialize__L extends JavaSubstitution {

    /**
     * The return descriptor "V" marks the method as void, which is why invoke discards the node's
     * result.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"initialize",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"V",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_Initialize__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.Initialize node;

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_Initialize__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.InitializeNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Hands out a fresh instance from the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // Throws if args is empty or if its first element is not a StaticObject.
        StaticObject arg0 = ((StaticObject) args[0]);
        node.execute(arg0);
        // invoke must return an Object even for a void method, so it returns StaticObject.NULL
        // here.
        return StaticObject.NULL;
    }
}
