/*
 * Exposes the substitution registered as isMetaObject, which takes one Object and returns boolean,
 * by handing that argument to a generated IsMetaObject node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaObject__L extends JavaSubstitution {

    /**
     * The node is created per instance from the generated factory, and the Truffle child
     * annotation adopts it into this substitution's node tree.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMetaObject node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMetaObjectNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isMetaObject", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaObject__L();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaObject__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaObject__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only index 0 is read. A value that is not a StaticObject fails this cast with
        // ClassCastException.
        StaticObject arg0 = (StaticObject) args[0];

        return node.execute(arg0);
    }
}
