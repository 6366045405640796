/*
 * Exposes getInstanceFields0 of EspressoResolvedInstanceType through a Truffle node. FACTORY holds
 * the method name, the receiver and return descriptors and a constructor reference, and @Collect
 * reaches it through getFactory. Each instance creates its own child node in the constructor, and
 * invoke unpacks the receiver from the argument array, runs the node on it and returns the result.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetInstanceFields0__L extends JavaSubstitution {

    /**
     * The return descriptor is an array of EspressoResolvedJavaField; the single parameter is a
     * StaticObject, which invoke casts to.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"getInstanceFields0",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"[Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetInstanceFields0__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.GetInstanceFields0 node;

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_GetInstanceFields0__L() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.GetInstanceFields0NodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Creates a fresh instance through the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // args[0] must exist and be a StaticObject, or the index or cast throws.
        StaticObject arg0 = ((StaticObject) args[0]);
        return node.execute(arg0);
    }
}
