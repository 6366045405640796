/*
 * Binds getInterfaces0 of EspressoResolvedInstanceType to a Truffle node. The static FACTORY
 * records the method name, its JVM descriptors and a constructor reference, and getFactory exposes
 * FACTORY for @Collect. Every instance builds one child node, and invoke feeds that node the
 * receiver taken from args[0] and returns whatever it produces.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetInterfaces0__L extends JavaSubstitution {

    /**
     * The return descriptor is an array of EspressoResolvedInstanceType; the one parameter is a
     * StaticObject, as cast in invoke.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"getInterfaces0",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"[Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetInterfaces0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Held as a Truffle child so that it is adopted into this node's tree.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInterfaces0 node;

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetInterfaces0__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetInterfaces0NodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new instance from FACTORY rather than this object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // An empty args array or a first element that is not a StaticObject makes this line throw.
        StaticObject arg0 = ((StaticObject) args[0]);
        return node.execute(arg0);
    }
}
