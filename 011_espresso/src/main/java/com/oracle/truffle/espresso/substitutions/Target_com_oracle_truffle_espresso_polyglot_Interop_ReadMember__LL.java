/*
 * Exposes readMember(Object, String), returning an Object, as a substitution. The Factory
 * registers the signature. invoke reads the receiver and member name by position and returns the
 * result of a ReadMember child node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadMember__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadMember node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadMemberNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadMember__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The second parameter is declared as java.lang.String, yet invoke receives it as a
            // StaticObject, since guest strings are guest objects.
            super("readMember",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "Ljava/lang/Object;",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/lang/String;"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadMember__LL();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        // A null reference in the array passes this cast without error, so any null handling
        // happens inside the node.
        StaticObject member = (StaticObject) arguments[1];
        return node.execute(receiver, member);
    }
}
