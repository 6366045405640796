/*
 * Connects a void guest call taking an object, a byte order, a long and a short to a child node.
 * The Factory records these descriptors and builds instances. invoke casts each slot in descriptor
 * order, runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferShort__LLJL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferShort node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferShort__LLJL() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferShortNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory's instance comes with its own child node, so a split never shares this
        // one.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        // args[3] must be a boxed Short for the S parameter. A boxed Integer throws
        // ClassCastException, even when its value fits in a short.
        short arg3 = (short) args[3];
        node.execute(arg0, arg1, arg2, arg3);
        // The return descriptor is V, so StaticObject.NULL is returned.
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeBufferShort", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "Ljava/nio/ByteOrder;",
                                    "J",
                                    "S"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferShort__LLJL();
        }
    }

}
