/*
 * Connects the guest method cast(Class, Object) to a CastNodeGen node, casting the two raw
 * arguments and passing them on in the same order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_Cast__LL extends JavaSubstitution {

    /**
     * A node for each substitution object, so its per-class list and mode belong to that object
     * alone.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Polyglot.Cast node = Target_com_oracle_truffle_espresso_polyglot_PolyglotFactory.CastNodeGen.create();

    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Descriptors for a method taking a Class then an Object and returning Object.
            super("cast", "Target_com_oracle_truffle_espresso_polyglot_Polyglot", "Ljava/lang/Object;",
                            new String[]{"Ljava/lang/Class;", "Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_Cast__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Polyglot_Cast__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a new object through the Factory, whose cast node starts unspecialized.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Index 0 is the class mirror and index 1 the value to cast, which is the order that
        // CastNodeGen.execute expects.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        return node.execute(arg0, arg1);
    }
}
