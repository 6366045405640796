/*
 * Sends guest calls of hasMemberReadSideEffects on the interop target class, with a receiver and a
 * member name, to a Truffle node. Factory records the two-parameter signature and creates
 * instances, and invoke casts both arguments in descriptor order and returns the node's result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberReadSideEffects__LL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The parameters are Object then String and the return is boolean (Z), so args[0] is
            // the receiver and args[1] is the member name.
            super("hasMemberReadSideEffects", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberReadSideEffects__LL();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasMemberReadSideEffects node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasMemberReadSideEffectsNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberReadSideEffects__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // Creating through a new Factory gives the split copy its own node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberReadSideEffects__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        // The String parameter also arrives as a StaticObject, so this cast must hold too or
        // ClassCastException is thrown.
        StaticObject member = (StaticObject) args[1];
        return node.execute(_this, member);
    }

}
