/*
 * Adapter for Interop.asString. Its one argument is cast to StaticObject and passed to a generated
 * AsString child node created for each instance. The nested Factory records the target's name and
 * descriptors, and split relies on it to produce an independent instance with its own node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsString__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The result descriptor is java.lang.String, with one Object parameter and no
            // receiver.
            super("asString", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/String;", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsString__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsString node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsStringNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsString__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // A fresh Factory builds the copy, so its node holds no state from this one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsString__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        return node.execute(object);
    }

}
