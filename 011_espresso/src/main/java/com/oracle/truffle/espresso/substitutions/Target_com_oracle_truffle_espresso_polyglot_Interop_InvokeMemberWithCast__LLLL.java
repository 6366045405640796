/*
 * Sends guest calls of invokeMemberWithCast on the interop target class to a Truffle node. The
 * call takes a class, a receiver, a member name and an argument array. Factory records that
 * four-parameter signature and creates instances, and invoke casts each slot in declared order and
 * passes all four to the node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMemberWithCast__LLLL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The descriptors are Class, Object, String and Object[], with an Object return, so
            // args[0] holds the class and args[3] holds the argument array.
            super("invokeMemberWithCast", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Class;", "Ljava/lang/Object;", "Ljava/lang/String;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMemberWithCast__LLLL();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.InvokeMemberWithCast node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.InvokeMemberWithCastNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMemberWithCast__LLLL() {
    }

    @Override
    public final JavaSubstitution split() {
        // Building through a new Factory means the copy owns a separate node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMemberWithCast__LLLL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // All four slots must be StaticObjects, including the class, name and array; the first
        // that is not one throws ClassCastException.
        StaticObject receiverKlass = (StaticObject) args[0];
        StaticObject receiver = (StaticObject) args[1];
        StaticObject member = (StaticObject) args[2];
        StaticObject arguments = (StaticObject) args[3];
        return node.execute(receiverKlass, receiver, member, arguments);
    }

}
