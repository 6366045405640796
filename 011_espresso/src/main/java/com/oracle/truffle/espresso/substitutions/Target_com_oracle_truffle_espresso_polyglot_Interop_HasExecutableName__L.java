/*
 * Binds hasExecutableName on the interop target class to a child Truffle node. Factory supplies
 * the name, descriptors and new instances, and invoke unpacks the argument array and returns
 * whatever the node computes.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasExecutableName__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The descriptors declare one Object parameter and a boolean (Z) return, matching the
            // single cast in invoke.
            super("hasExecutableName", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasExecutableName__L();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasExecutableName node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasExecutableNameNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasExecutableName__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasExecutableName__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        return node.execute(_this);
    }

}
