/*
 * Exposes EspressoJVMCIRuntime.resolveMethod as a Java substitution. invoke casts the receiver and
 * three guest objects from the argument array and passes them, in that order, to a
 * ResolveMethodNodeGen child. On its first run that child caches call nodes for the instance-type
 * and method constructors. The static factory, returned by getFactory, ties the method name and
 * descriptors to this class's constructor.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_ResolveMethod__LLLL extends JavaSubstitution {

    /**
     * Descriptor entries line up with args[0..3] in invoke: receiver, resolved type, resolved
     * method, caller type. The return type is a resolved method object.
     */
    private static final Factory FACTORY = new Factory("resolveMethod", "Lcom/oracle/truffle/espresso/jvmci/EspressoJVMCIRuntime;", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_ResolveMethod__LLLL::new);
    /**
     * Each instance has its own node, so the cached call nodes are not shared between instances.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime.ResolveMethod node = Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntimeFactory.ResolveMethodNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_EspressoJVMCIRuntime_ResolveMethod__LLLL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Every argument is a StaticObject guest reference. A different object type in the array
        // makes the cast throw ClassCastException.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject self = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[0];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject resolvedType = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[1];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject resolvedMethod = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[2];
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject callerType = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) args[3];
        // The node receives all four arguments unchanged and returns the guest result as the
        // substitution's value.
        return this.node.execute(self, resolvedType, resolvedMethod, callerType);
    }
}
