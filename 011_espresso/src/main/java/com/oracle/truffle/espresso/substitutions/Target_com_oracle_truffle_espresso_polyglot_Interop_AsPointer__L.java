/*
 * Adapter for Interop.asPointer. Like the asLong adapter it has a long ("J") result, and differs
 * only in the method name and the generated AsPointer node it runs. invoke casts the single
 * argument to StaticObject and executes that node, and split builds a fresh copy.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsPointer__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Same "J" result and Object parameter as asLong; only the name and node tell the two
            // apart.
            super("asPointer", "Target_com_oracle_truffle_espresso_polyglot_Interop", "J", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsPointer__L();
        }

    }

    /**
     * A Child field, created per instance by AsPointerNodeGen.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsPointer node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsPointerNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsPointer__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsPointer__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        return node.execute(object);
    }

}
