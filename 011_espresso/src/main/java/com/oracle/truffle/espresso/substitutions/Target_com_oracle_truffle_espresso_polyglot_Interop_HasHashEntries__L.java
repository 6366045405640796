/*
 * Forwards guest calls of hasHashEntries on the interop target class to a Truffle node. Factory
 * provides the signature and creates instances, and invoke passes the one receiver through to the
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasHashEntries__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The descriptor list has one entry, so invoke reads only args[0], and the result is a
            // JVM boolean, "Z".
            super("hasHashEntries", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasHashEntries__L();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasHashEntries node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasHashEntriesNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasHashEntries__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // split goes through a new Factory, so the duplicate starts with its own freshly created
        // node instead of this one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasHashEntries__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast throws ClassCastException for a non-StaticObject receiver, and the node's
        // result is returned without conversion.
        StaticObject _this = (StaticObject) args[0];
        return node.execute(_this);
    }

}
