/*
 * Connects a void guest call taking three objects to a child node. The Factory records the
 * descriptors and builds instances. invoke casts all three slots to StaticObject, runs the node
 * for its effect, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteHashEntry__LLL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteHashEntry node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteHashEntry__LLL() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteHashEntryNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Each split constructs a fresh child node instead of sharing this instance's node.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        // All three arguments must be StaticObject. A host value in any slot throws
        // ClassCastException before the node runs.
        StaticObject arg2 = (StaticObject) args[2];
        node.execute(arg0, arg1, arg2);
        // The return descriptor is V, so the node's result is not passed back and
        // StaticObject.NULL is returned.
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeHashEntry", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "Ljava/lang/Object;",
                                    "Ljava/lang/Object;"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteHashEntry__LLL();
        }
    }

}
