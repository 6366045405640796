/*
 * Passes guest calls of hasMemberWriteSideEffects on the interop target class, with a receiver and
 * a member name, to a child Truffle node. Factory supplies the signature and new instances, and
 * invoke unpacks the two arguments in declared order before calling the node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberWriteSideEffects__LL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The descriptors declare an Object receiver, then a String member, and a boolean (Z)
            // return, which fixes the slot order read in invoke.
            super("hasMemberWriteSideEffects", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberWriteSideEffects__LL();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasMemberWriteSideEffects node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasMemberWriteSideEffectsNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberWriteSideEffects__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // split builds a fresh instance through a new Factory, so the node is not shared with this
        // one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberWriteSideEffects__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        // The member name comes in as a StaticObject like the receiver; any other type fails this
        // cast with ClassCastException.
        StaticObject member = (StaticObject) args[1];
        return node.execute(_this, member);
    }

}
