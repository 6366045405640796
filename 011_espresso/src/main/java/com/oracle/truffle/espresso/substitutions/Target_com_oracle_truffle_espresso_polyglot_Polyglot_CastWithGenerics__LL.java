/*
 * Connects the guest method castWithGenerics to a CastWithGenericsNodeGen node. The Factory
 * describes the method's name, holder, return type and parameters, and invoke passes the two guest
 * arguments to the node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_CastWithGenerics__LL extends JavaSubstitution {

    /**
     * Each substitution object owns its own node, so its list of cached types is not shared with
     * other substitution objects.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Polyglot.CastWithGenerics node = Target_com_oracle_truffle_espresso_polyglot_PolyglotFactory.CastWithGenericsNodeGen.create();

    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The method returns Object and takes an Object followed by a TypeLiteral, given as
            // JVM type descriptors.
            super("castWithGenerics", "Target_com_oracle_truffle_espresso_polyglot_Polyglot", "Ljava/lang/Object;",
                            new String[]{"Ljava/lang/Object;", "Lcom/oracle/truffle/espresso/polyglot/TypeLiteral;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_CastWithGenerics__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Polyglot_CastWithGenerics__LL() {
    }

    /**
     * Returns a new object with a new node in state 0, so a split copy learns its own types.
     */
    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args must hold the object at index 0 and the type literal at index 1. A value that is
        // not a StaticObject throws ClassCastException here.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        return node.execute(arg0, arg1);
    }
}
