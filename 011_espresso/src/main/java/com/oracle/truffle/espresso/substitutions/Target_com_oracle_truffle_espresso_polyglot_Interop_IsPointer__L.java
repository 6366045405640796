/*
 * Forwards the substitution registered as isPointer, with one Object parameter and a boolean
 * result, to a generated IsPointer node whose result invoke returns.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsPointer__L extends JavaSubstitution {

    /**
     * The node is obtained from the generated factory at construction, and the child annotation
     * makes it part of this substitution's node tree.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsPointer node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsPointerNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isPointer", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsPointer__L();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsPointer__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsPointer__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A non-StaticObject value at index 0 makes this cast throw ClassCastException before the
        // node executes.
        StaticObject arg0 = (StaticObject) args[0];

        return node.execute(arg0);
    }
}
