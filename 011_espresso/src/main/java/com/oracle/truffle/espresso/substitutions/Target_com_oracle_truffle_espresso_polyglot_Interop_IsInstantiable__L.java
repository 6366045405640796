/*
 * Maps the one-argument substitution registered as isInstantiable, which takes an Object and
 * returns boolean, onto a generated IsInstantiable node; invoke hands its single argument to that
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsInstantiable__L extends JavaSubstitution {

    /**
     * Annotated as a Truffle child so the generated node is adopted into this substitution's node
     * tree; each instance creates its own node.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsInstantiable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsInstantiableNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isInstantiable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsInstantiable__L();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsInstantiable__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsInstantiable__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only index 0 is read, and a value that is not a StaticObject makes this cast throw
        // ClassCastException.
        StaticObject arg0 = (StaticObject) args[0];

        return node.execute(arg0);
    }
}
