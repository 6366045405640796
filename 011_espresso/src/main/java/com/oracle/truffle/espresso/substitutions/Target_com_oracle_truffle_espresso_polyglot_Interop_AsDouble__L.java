/*
 * Adapter for Interop.asDouble. The nested Factory gives the method name, owning class and
 * descriptors, and constructs instances. Each instance runs a generated AsDouble child node on the
 * single argument after casting it to StaticObject, and split returns a fresh copy with its own
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsDouble__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // "D" is the JVM descriptor for a double result; the parameter is one Object.
            super("asDouble", "Target_com_oracle_truffle_espresso_polyglot_Interop", "D", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsDouble__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsDouble node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsDoubleNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsDouble__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsDouble__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        // The node's result is returned unchanged as the substitution's value.
        return node.execute(object);
    }

}
