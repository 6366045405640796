/*
 * Routes a guest call to hasExceptionStackTrace on the interop target class into a Truffle node.
 * The nested Factory records the method signature and builds instances, each instance owns its own
 * child node, and invoke passes the one receiver to that node and returns its result unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasExceptionStackTrace__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The signature uses JVM descriptors: a single java.lang.Object parameter and a
            // boolean result, "Z".
            super("hasExceptionStackTrace", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasExceptionStackTrace__L();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasExceptionStackTrace node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasExceptionStackTraceNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasExceptionStackTrace__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // Building through a fresh Factory gives the copy a newly created node rather than sharing
        // this instance's node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasExceptionStackTrace__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A receiver that is not a StaticObject makes this cast throw ClassCastException before
        // the node runs.
        StaticObject _this = (StaticObject) args[0];
        return node.execute(_this);
    }

}
