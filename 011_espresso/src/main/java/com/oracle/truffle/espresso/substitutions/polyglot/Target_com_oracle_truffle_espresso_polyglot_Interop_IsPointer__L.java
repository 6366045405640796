/*
 * Binds the guest method isPointer(Object) on the Interop class to a host-side node. The static
 * FACTORY describes the guest method and is handed out through the collected getFactory getter.
 * Each call unpacks the argument array and forwards the receiver to a child node, which computes
 * the boolean answer.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Introspection method to check whether a receiver represents a native pointer.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsPointer__L extends JavaSubstitution {
    /**
     * "Z" is the JVM descriptor for a boolean return, and the single "Ljava/lang/Object;" entry is
     * the one parameter. The constructor reference is what the factory uses to build instances.
     */
    private static final Factory FACTORY = new Factory("isPointer", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z",
            new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_IsPointer__L::new);
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsPointer node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsPointerNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsPointer__L() {
        super(FACTORY);
    }

    /**
     * Hands out a substitution built by the shared factory instead of returning this instance.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] holds the only argument. A value that is not a StaticObject fails this cast with
        // a ClassCastException.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }
}
