/*
 * Connects a void guest call taking an object, a byte order, a long and an int to a child node.
 * The Factory records the descriptors and builds instances. invoke casts the array in descriptor
 * order, runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferInt__LLJI extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferInt node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferInt__LLJI() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferIntNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Each split gets a newly created child node, so it never shares node state with this
        // instance.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The byte order travels as a guest StaticObject and is passed through without conversion.
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        // args[3] must be a boxed Integer. For example, Integer 7 unboxes to 7, while Long 7L
        // throws ClassCastException.
        int arg3 = (int) args[3];
        node.execute(arg0, arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeBufferInt", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "Ljava/nio/ByteOrder;",
                                    "J",
                                    "I"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferInt__LLJI();
        }
    }

}
