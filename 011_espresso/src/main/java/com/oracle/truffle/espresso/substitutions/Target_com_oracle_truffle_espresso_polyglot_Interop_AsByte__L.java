/*
 * Adapter for Interop.asByte. It holds one generated AsByte child node and forwards the single
 * call argument to it after a cast to StaticObject. split builds a fresh instance, and with it a
 * fresh node, through the nested Factory, which also supplies the method name, owner and
 * descriptors.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsByte__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // "B" is the byte result descriptor; with no receiver, arguments holds only the object
            // being converted.
            super("asByte", "Target_com_oracle_truffle_espresso_polyglot_Interop", "B", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsByte__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsByte node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsByteNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsByte__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsByte__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        // Any conversion failure comes from the node; this adapter adds no check beyond the cast
        // above.
        return node.execute(object);
    }

}
