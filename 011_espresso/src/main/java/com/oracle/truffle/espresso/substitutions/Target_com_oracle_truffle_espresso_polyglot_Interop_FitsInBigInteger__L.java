/*
 * Adapter for Interop.fitsInBigInteger. It holds a generated FitsInBigInteger child node, casts
 * the single argument to StaticObject and executes the node on it. The nested Factory names the
 * method and its descriptors and creates instances, and split yields a fresh copy with its own
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_FitsInBigInteger__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // A boolean ("Z") result for one Object parameter; it pairs with the asBigInteger
            // adapter, which uses the same parameter descriptor.
            super("fitsInBigInteger", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_FitsInBigInteger__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.FitsInBigInteger node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.FitsInBigIntegerNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_FitsInBigInteger__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_FitsInBigInteger__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        // The test is done entirely by the node; this adapter only forwards the argument.
        return node.execute(object);
    }

}
