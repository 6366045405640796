/*
 * Connects a guest call that takes one object and returns void to a child node. The Factory
 * describes the method and builds instances. invoke casts the single argument, runs the node for
 * its effect, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ToNative__L extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ToNative node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ToNative__L() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ToNativeNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // A new instance from a new Factory means the split never shares this instance's child
        // node.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        node.execute(arg0);
        // The descriptor's return type is V, so the node's effect is the whole result and
        // StaticObject.NULL is returned.
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("toNative", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ToNative__L();
        }
    }

}
