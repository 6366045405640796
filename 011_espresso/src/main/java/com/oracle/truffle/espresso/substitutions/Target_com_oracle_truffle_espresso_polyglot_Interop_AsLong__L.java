/*
 * Adapter for Interop.asLong. A per-instance generated AsLong child node receives the single
 * argument after a cast to StaticObject. The nested Factory names the target and builds instances,
 * and split uses it to make a copy with a node of its own.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsLong__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // "J" is the JVM descriptor for a long result; asPointer below uses the same
            // descriptor.
            super("asLong", "Target_com_oracle_truffle_espresso_polyglot_Interop", "J", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsLong__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsLong node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsLongNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsLong__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsLong__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        // The adapter adds nothing beyond the cast; the node decides the conversion.
        return node.execute(object);
    }

}
