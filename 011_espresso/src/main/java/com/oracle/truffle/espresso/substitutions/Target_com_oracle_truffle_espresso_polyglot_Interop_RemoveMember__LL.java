/*
 * Exposes the void guest method removeMember(Object, String) as a substitution. The collected
 * Factory describes the signature. invoke reads the receiver and member name from the argument
 * array, delegates removal to a RemoveMember child node and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveMember__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.RemoveMember node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.RemoveMemberNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveMember__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The member parameter is declared String, but invoke treats it as a guest
            // StaticObject.
            super("removeMember",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "V",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/lang/String;"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveMember__LL();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject member = (StaticObject) arguments[1];
        node.execute(receiver, member);
        // The method is void, so a null guest reference is returned once the node has run.
        return StaticObject.NULL;
    }
}
