/*
 * Connects a void guest call taking an object, a long and a byte to a child node. The Factory
 * records the descriptors, and create builds instances. invoke unboxes the array slots in
 * descriptor order, runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferByte__LJB extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferByte node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferByte__LJB() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferByteNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory's instance carries its own child node, so splits share nothing with this
        // one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        long arg1 = (long) args[1];
        // args[2] must be a boxed Byte for the B parameter. A boxed Integer throws
        // ClassCastException, even when its value would fit in a byte.
        byte arg2 = (byte) args[2];
        node.execute(arg0, arg1, arg2);
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The order here, object at 0, long at 1, byte at 2, must match the order invoke reads
            // the array.
            super("writeBufferByte", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "J",
                                    "B"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferByte__LJB();
        }
    }

}
