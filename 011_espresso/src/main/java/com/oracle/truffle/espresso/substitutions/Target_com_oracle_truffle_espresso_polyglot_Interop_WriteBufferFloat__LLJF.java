/*
 * Connects a void guest call taking an object, a byte order, a long and a float to a child node.
 * The Factory lists these descriptors and builds instances. invoke casts each slot in that order,
 * runs the node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferFloat__LLJF extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferFloat node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferFloat__LLJF() {
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferFloatNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // A fresh instance from a new Factory gives the split its own child node and thus its own
        // node state.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The ByteOrder argument is handled as a guest StaticObject; a host ByteOrder object here
        // would fail the cast.
        StaticObject arg1 = (StaticObject) args[1];
        long arg2 = (long) args[2];
        // args[3] must be a boxed Float. A boxed Double such as 1.5d throws ClassCastException
        // rather than narrowing.
        float arg3 = (float) args[3];
        node.execute(arg0, arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("writeBufferFloat", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "Ljava/nio/ByteOrder;",
                                    "J",
                                    "F"
                    },
                    false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferFloat__LLJF();
        }
    }

}
