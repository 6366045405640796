/*
 * Exposes espressoSingleImplementor as a Java substitution. A static factory carries the method
 * name, two type descriptors, a parameter descriptor list and a constructor reference. Each
 * instance owns its own EspressoSingleImplementorNodeGen child. invoke unpacks the one argument
 * and delegates to that child, so specialization state lives per instance.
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_EspressoSingleImplementor__L extends JavaSubstitution {

    /**
     * One factory shared by all instances. It is built once at class initialization, and both the
     * constructor and split refer to it.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "espressoSingleImplementor",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_EspressoSingleImplementor__L::new);

    /**
     * Named by the Collect annotation's getter attribute; returns the shared factory.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Initialized per instance, so each substitution object starts with its own unspecialized
     * node.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.EspressoSingleImplementor node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceTypeFactory.EspressoSingleImplementorNodeGen.create();

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_EspressoSingleImplementor__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new substitution from the factory instead of this object, so the new one has
        // its own node field rather than sharing this node's cached state.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Expects at least one argument, and the first must be a StaticObject. Otherwise the array
        // access or the cast throws.
        StaticObject type = (StaticObject) args[0];
        return node.execute(type);
    }
}
