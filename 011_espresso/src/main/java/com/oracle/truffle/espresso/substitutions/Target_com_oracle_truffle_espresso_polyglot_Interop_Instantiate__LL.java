/*
 * Routes guest calls of instantiate on the interop target class, with a receiver and an argument
 * array, to a Truffle node. Factory holds the signature and builds instances, and invoke casts
 * both slots and returns whatever object the node produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_Instantiate__LL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The parameters are Object and Object[] ("[Ljava/lang/Object;") and the return is an
            // Object reference, not a primitive.
            super("instantiate", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_Instantiate__LL();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.Instantiate node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.InstantiateNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_Instantiate__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory gives the split instance its own freshly created node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_Instantiate__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        // The argument array also arrives as a StaticObject; if it is anything else, this cast
        // throws ClassCastException.
        StaticObject arguments = (StaticObject) args[1];
        return node.execute(_this, arguments);
    }

}
