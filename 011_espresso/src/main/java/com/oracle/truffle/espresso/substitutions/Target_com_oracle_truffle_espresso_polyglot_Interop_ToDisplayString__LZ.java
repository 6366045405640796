/*
 * Connects a guest call that takes an object and a boolean and returns an object to a child node.
 * The Factory describes the method and builds instances. invoke casts the argument array to the
 * declared types, passes it to the node, and returns the node's result unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ToDisplayString__LZ extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ToDisplayString node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ToDisplayString__LZ() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ToDisplayStringNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a fresh instance through a new Factory, so the split gets its own child node
        // instead of sharing this one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // args[1] must hold a boxed Boolean to match the Z parameter; any other box type throws
        // ClassCastException here.
        boolean arg1 = (boolean) args[1];
        return node.execute(arg0, arg1);
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("toDisplayString", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{
                                    "Ljava/lang/Object;",
                                    "Z"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ToDisplayString__LZ();
        }
    }

}
