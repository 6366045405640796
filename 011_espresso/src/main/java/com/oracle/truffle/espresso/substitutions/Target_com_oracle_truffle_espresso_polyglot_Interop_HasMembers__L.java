/*
 * Routes guest calls to hasMembers on the interop target class into a Truffle node. Factory
 * records the method and creates instances, and invoke hands the single receiver to the instance's
 * node and returns its result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasMembers__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The signature takes one Object and returns a boolean, encoded as "Z".
            super("hasMembers", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasMembers__L();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasMembers node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasMembersNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasMembers__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasMembers__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        // The node's value is returned as is; a non-StaticObject receiver fails the preceding
        // cast.
        return node.execute(_this);
    }

}
