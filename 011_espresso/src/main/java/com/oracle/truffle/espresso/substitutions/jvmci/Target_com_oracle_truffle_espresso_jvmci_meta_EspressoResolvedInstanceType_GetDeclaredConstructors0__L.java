/*
 * Connects the getDeclaredConstructors0 method of EspressoResolvedInstanceType to a Truffle node.
 * A static FACTORY records the method's JVM descriptors and a constructor reference, and
 * getFactory exposes it to the @Collect registration. Each instance holds its own child node, and
 * invoke takes the single receiver out of the argument array and returns the child node's execute
 * result unchanged.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetDeclaredConstructors0__L extends JavaSubstitution {

    /**
     * The return descriptor is an array of EspressoResolvedJavaMethod, and the single parameter
     * descriptor is StaticObject, which is what invoke casts args[0] to.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"getDeclaredConstructors0",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"[Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetDeclaredConstructors0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetDeclaredConstructors0 node;

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetDeclaredConstructors0__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetDeclaredConstructors0NodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new instance from the shared factory instead of this object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // An empty args array throws ArrayIndexOutOfBoundsException, and a first element that is
        // not a StaticObject throws ClassCastException.
        StaticObject arg0 = ((StaticObject) args[0]);
        return node.execute(arg0);
    }
}
