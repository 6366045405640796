/*
 * Dispatches guest calls to hasIterator on the interop target class to a Truffle node. Factory
 * carries the signature and builds instances, and invoke forwards the one receiver to the
 * instance's own node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasIterator__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The descriptors give one java.lang.Object argument and a boolean (Z) result.
            super("hasIterator", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasIterator__L();
        }
    }

    /**
     * The field is initialized per instance and marked as a child, so this node owns the created
     * node in its tree.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasIterator node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasIteratorNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasIterator__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // The fresh Factory yields an instance with a newly created node, not a shared one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasIterator__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        return node.execute(_this);
    }

}
