/*
 * Exposes readHashValue(Object, Object), returning an Object, as a substitution. The Factory
 * records the name, class and descriptors for registration. invoke takes the receiver and key from
 * the argument array and returns what the ReadHashValue child node produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValue__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadHashValue node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadHashValueNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValue__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // Goes through a new Factory so the split copy gets its own freshly created child node.
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("readHashValue",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "Ljava/lang/Object;",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/lang/Object;"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValue__LL();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject key = (StaticObject) arguments[1];
        // There is no default here, unlike readHashValueOrDefault, so how a missing key is handled
        // rests with the node.
        return node.execute(receiver, key);
    }
}
