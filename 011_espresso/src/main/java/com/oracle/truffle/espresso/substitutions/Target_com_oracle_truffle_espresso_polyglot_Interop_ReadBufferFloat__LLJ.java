/*
 * Exposes readBufferFloat(Object, ByteOrder, long), whose return descriptor F is float, as a
 * substitution. The collected Factory registers the signature. invoke forwards the receiver, byte
 * order and offset to a child node created by ReadBufferFloatNodeGen.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferFloat__LLJ extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferFloat node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferFloatNodeGen.create();

    /**
     * The constructor is private, so instances come only from Factory.create, which the nested
     * class may call.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferFloat__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        // This builds a fresh instance through a new Factory rather than copying this object, so
        // the copy receives its own child node and shares none of this node's state.
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("readBufferFloat",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "F",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferFloat__LLJ();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject byteOrder = (StaticObject) arguments[1];
        long offset = (long) arguments[2];
        return node.execute(receiver, byteOrder, offset);
    }

}
