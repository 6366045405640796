/*
 * Connects hasIteratorNextElement on the interop target class to a Truffle child node. Factory
 * describes the method and creates instances, and invoke casts the single receiver and hands it to
 * the node, whose value becomes the call's result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasIteratorNextElement__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // One Object parameter and a boolean (Z) return; invoke must read exactly as many
            // slots as this array lists.
            super("hasIteratorNextElement", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasIteratorNextElement__L();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.HasIteratorNextElement node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasIteratorNextElementNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_HasIteratorNextElement__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory is used, so the split copy owns a separate node rather than sharing this
        // one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_HasIteratorNextElement__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast requires the receiver to be a StaticObject; otherwise ClassCastException is
        // raised here.
        StaticObject _this = (StaticObject) args[0];
        return node.execute(_this);
    }

}
