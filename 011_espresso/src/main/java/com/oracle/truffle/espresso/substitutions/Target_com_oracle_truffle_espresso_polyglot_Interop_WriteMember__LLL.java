/*
 * Connects a void guest call taking an object, a string and an object to a child node. The Factory
 * records these descriptors and builds instances. invoke casts the three slots to StaticObject,
 * runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteMember__LLL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteMember node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteMember__LLL() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteMemberNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // The split gets its own freshly built child node rather than sharing this one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The String parameter arrives as a guest StaticObject, not a host java.lang.String, and
        // goes to the node unchanged.
        StaticObject arg1 = (StaticObject) args[1];
        StaticObject arg2 = (StaticObject) args[2];
        node.execute(arg0, arg1, arg2);
        // The return descriptor is V, so only the node's effect matters.
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeMember", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "Ljava/lang/String;",
                                    "Ljava/lang/Object;"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteMember__LLL();
        }
    }

}
