/*
 * Exposes EspressoJVMCIRuntime.lookupType as a Java substitution. invoke unpacks the four guest
 * arguments and runs them through a LookupTypeNodeGen child, which caches its call nodes on first
 * use. The static factory, published through getFactory, pairs the method name and descriptors
 * with this class's constructor.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_LookupType__LLLZ extends JavaSubstitution {

    /**
     * Holds the name, declaring type, return type and parameter descriptors. The first parameter
     * entry is the receiver, which matches args[0] in invoke.
     */
    private static final Factory FACTORY = new Factory("lookupType", "Lcom/oracle/truffle/espresso/jvmci/EspressoJVMCIRuntime;", "Ljdk/vm/ci/meta/JavaType;", new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "Ljava/lang/String;", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;", "Z"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_LookupType__LLLZ::new);
    /**
     * Each instance builds its own node here, so specialization state belongs to that instance.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.LookupType node = Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntimeFactory.LookupTypeNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_LookupType__LLLZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject self = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[0];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject nameStr = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[1];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject accessingClass = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[2];
        // Unboxed through Boolean, so args[3] must be a non-null Boolean or the cast or unboxing
        // throws.
        boolean resolve = (boolean) (Boolean) args[3];
        return this.node.execute(self, nameStr, accessingClass, resolve);
    }
}
