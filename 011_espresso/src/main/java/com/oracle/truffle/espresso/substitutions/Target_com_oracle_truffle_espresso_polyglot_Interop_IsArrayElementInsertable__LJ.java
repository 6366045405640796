/*
 * Binds isArrayElementInsertable on the interop target class, with a receiver and a long index, to
 * a Truffle node. Factory records the signature and creates instances, and invoke unpacks the
 * receiver and the primitive index and returns the node's result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementInsertable__LJ extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // "J" is the JVM descriptor for long, so the second argument is a primitive index, and
            // the result is a boolean (Z).
            super("isArrayElementInsertable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "J"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementInsertable__LJ();
        }
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsArrayElementInsertable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsArrayElementInsertableNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementInsertable__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        // The new Factory gives the split copy a newly created node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementInsertable__LJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject _this = (StaticObject) args[0];
        // Casting Object to long unboxes a Long. A null slot throws NullPointerException, and
        // another boxed type such as an Integer 3 throws ClassCastException instead of widening.
        long arg = (long) args[1];
        return node.execute(_this, arg);
    }

}
