/*
 * Routes calls to getDeclaredMethods0 on EspressoResolvedInstanceType into a Truffle node. The
 * static FACTORY holds the method name, the JVM descriptors and a constructor reference, and
 * getFactory hands it to the @Collect registration. The constructor creates one child node per
 * instance, and invoke passes the receiver taken from args[0] to that node and returns its result
 * as is.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetDeclaredMethods0__L extends JavaSubstitution {

    /**
     * The return descriptor "[L...EspressoResolvedJavaMethod;" is an array of methods, and the one
     * parameter is a StaticObject, matching the cast in invoke.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"getDeclaredMethods0",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"[Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetDeclaredMethods0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Annotated as a Truffle child so that the node is part of this node's tree.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredMethods0 node;

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetDeclaredMethods0__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetDeclaredMethods0NodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Gives back another instance made by FACTORY, not this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // Expects at least one argument, of type StaticObject; anything else throws when indexed
        // or cast.
        StaticObject arg0 = ((StaticObject) args[0]);
        return node.execute(arg0);
    }
}
