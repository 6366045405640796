/*
 * Binds identityHashCode on the interop target class to a Truffle node. Factory records the
 * signature and creates instances, and invoke passes the one receiver to the node and returns its
 * value.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IdentityHashCode__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // Unlike the boolean queries, the return descriptor here is "I", a JVM int, with a
            // single Object parameter.
            super("identityHashCode", "Target_com_oracle_truffle_espresso_polyglot_Interop", "I", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IdentityHashCode__L();
        }
    }

    /**
     * The initializer runs per instance, so each substitution owns a distinct child node.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IdentityHashCode node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IdentityHashCodeNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IdentityHashCode__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // split uses a fresh Factory, so the copy does not share this instance's node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IdentityHashCode__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        return node.execute(_this);
    }

}
