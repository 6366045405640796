/*
 * Connects a void guest call taking an object, a byte order, a long and a double to a child node.
 * The Factory records these descriptors and builds instances. invoke casts the four array slots in
 * descriptor order, runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferDouble__LLJD extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferDouble node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferDouble__LLJD() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferDoubleNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // The split instance builds its own child node in its constructor rather than sharing this
        // one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The java.nio.ByteOrder parameter arrives as a guest StaticObject, not a host ByteOrder,
        // and reaches the node as is.
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        // args[3] must be a boxed Double; a boxed Float or Long fails this cast.
        double arg3 = (double) args[3];
        node.execute(arg0, arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeBufferDouble", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "Ljava/nio/ByteOrder;",
                                    "J",
                                    "D"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferDouble__LLJD();
        }
    }

}
