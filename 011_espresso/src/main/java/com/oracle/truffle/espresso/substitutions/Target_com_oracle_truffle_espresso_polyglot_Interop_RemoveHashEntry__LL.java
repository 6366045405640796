/*
 * Exposes the void guest method removeHashEntry(Object, Object) as a substitution. The Factory
 * registers the name, class and descriptors. invoke casts the receiver and key to StaticObjects,
 * runs the RemoveHashEntry child node and returns StaticObject.NULL because there is no result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveHashEntry__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.RemoveHashEntry node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.RemoveHashEntryNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveHashEntry__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Both parameters are Object, so the key may be any guest object and is not narrowed
            // here.
            super("removeHashEntry",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "V",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/lang/Object;"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveHashEntry__LL();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject key = (StaticObject) arguments[1];
        // The node's return value, if it has one, is discarded.
        node.execute(receiver, key);
        return StaticObject.NULL;
    }
}
