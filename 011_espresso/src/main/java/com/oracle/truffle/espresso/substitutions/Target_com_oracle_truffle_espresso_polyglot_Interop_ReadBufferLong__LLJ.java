/*
 * Exposes readBufferLong(Object, ByteOrder, long), which returns a long, as a substitution. The
 * Factory registers the name, class and descriptors. invoke unpacks the receiver, byte order and
 * offset from the argument array and returns what the ReadBufferLong child node computes.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferLong__LLJ extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferLong node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferLongNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferLong__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The return descriptor J (long) matches the offset's type. Descriptors are
            // positional, so the J at the end of the array is the offset and the one before the
            // array is the return type.
            super("readBufferLong",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "J",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferLong__LLJ();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject byteOrder = (StaticObject) arguments[1];
        long offset = (long) arguments[2];
        // The node's result is returned as is, boxed as the method's long value.
        return node.execute(receiver, byteOrder, offset);
    }

}
