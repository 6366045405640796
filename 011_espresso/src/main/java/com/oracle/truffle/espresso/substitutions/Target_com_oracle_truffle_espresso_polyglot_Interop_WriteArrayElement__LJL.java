/*
 * Connects a void guest call taking an object, a long and an object to a child node. The Factory
 * lists these parameter descriptors and builds instances. invoke casts each array slot in that
 * same order, runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteArrayElement__LJL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteArrayElement node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteArrayElement__LJL() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteArrayElementNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Each split receives a freshly constructed child node, not this one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // Casting Object to long unboxes a Long. For example, args = {array, 2L, value} gives arg1
        // = 2, but a boxed Integer 2 throws ClassCastException.
        long arg1 = (long) args[1];
        StaticObject arg2 = (StaticObject) args[2];
        node.execute(arg0, arg1, arg2);
        // The return descriptor is V, so no node result is passed back.
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeArrayElement", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "J",
                                    "Ljava/lang/Object;"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteArrayElement__LJL();
        }
    }

}
