/*
 * Adapter for Interop.asBigInteger. Each instance owns a child node built by the generated
 * AsBigIntegerNodeGen factory. invoke casts the single argument to StaticObject and runs that
 * node, and split yields an independent copy with its own node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsBigInteger__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Static target with one Object parameter and a java.math.BigInteger result, given as
            // JVM type descriptors.
            super("asBigInteger", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/math/BigInteger;", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsBigInteger__L();
        }

    }

    /**
     * As a Child field the node is adopted into this substitution's tree; the initializer runs per
     * instance, so no two adapters share one node.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsBigInteger node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsBigIntegerNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsBigInteger__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsBigInteger__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        return node.execute(object);
    }

}
