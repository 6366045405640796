/*
 * Connects getStaticFields0 of EspressoResolvedInstanceType to a Truffle node. FACTORY carries the
 * method name, the JVM descriptors and a constructor reference, and getFactory is the getter that
 * @Collect names. The constructor creates a child node for each instance, and invoke casts args[0]
 * to StaticObject, executes the node on it and returns the result.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetStaticFields0__L extends JavaSubstitution {

    /**
     * The return descriptor is an array of EspressoResolvedJavaField, and the single parameter is
     * a StaticObject.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"getStaticFields0",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"[Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetStaticFields0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetStaticFields0 node;

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetStaticFields0__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetStaticFields0NodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Produces a separate instance from the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // Throws if args is empty or if its first element is not a StaticObject.
        StaticObject arg0 = ((StaticObject) args[0]);
        return node.execute(arg0);
    }
}
