/*
 * Forwards guest calls of invokeMember on the interop target class to a child Truffle node. The
 * call takes a receiver, a member name and an argument array. Factory supplies the signature and
 * instances, and invoke casts the three slots in declared order before delegating.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMember__LLL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The descriptors list Object, String and Object[] and return an Object, which fixes
            // the order read in invoke.
            super("invokeMember", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMember__LLL();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.InvokeMember node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.InvokeMemberNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMember__LLL() {
    }

    @Override
    public final JavaSubstitution split() {
        // A fresh Factory produces a copy with its own node rather than a shared one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMember__LLL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        // The member name and argument array both arrive as StaticObjects, and each cast throws
        // ClassCastException otherwise.
        StaticObject member = (StaticObject) args[1];
        StaticObject arguments = (StaticObject) args[2];
        return node.execute(_this, member, arguments);
    }

}
