/*
 * Adapter for Interop.asFloat. A generated AsFloat node, created per instance and held as a
 * Truffle child, does the conversion. invoke only casts the single argument to StaticObject and
 * executes that node, and split produces an independent copy through the nested Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsFloat__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // "F" is the float result descriptor, with a single Object parameter.
            super("asFloat", "Target_com_oracle_truffle_espresso_polyglot_Interop", "F", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsFloat__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsFloat node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsFloatNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsFloat__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsFloat__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The one parameter sits at arguments[0]; any value that is not a StaticObject fails this
        // cast.
        StaticObject object = (StaticObject) arguments[0];
        return node.execute(object);
    }

}
