/*
 * Connects a void guest call taking an object, a byte order and two longs to a child node. The
 * Factory lists the descriptors and builds instances. invoke casts the slots in descriptor order,
 * runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferLong__LLJJ extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferLong node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferLong__LLJJ() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferLongNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // The split instance owns a child node of its own, built in its constructor.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        // Both args[2] and args[3] must be boxed Longs, and they keep their order. Swapping the
        // slots would pass the value where the long at index 2 is expected, without any error.
        long arg2 = (long) args[2];
        long arg3 = (long) args[3];
        node.execute(arg0, arg1, arg2, arg3);
        // The return descriptor is V, so the node's result is not used.
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeBufferLong", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "Ljava/nio/ByteOrder;",
                                    "J",
                                    "J"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferLong__LLJJ();
        }
    }

}
