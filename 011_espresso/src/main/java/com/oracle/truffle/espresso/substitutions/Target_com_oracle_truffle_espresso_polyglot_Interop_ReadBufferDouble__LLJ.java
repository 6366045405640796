/*
 * Exposes readBufferDouble(Object, ByteOrder, long), which returns a double, as a substitution.
 * Its Factory registers the signature. invoke casts the three positional arguments and passes them
 * to a child node made by ReadBufferDoubleNodeGen, returning the node's result unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferDouble__LLJ extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferDouble node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferDoubleNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferDouble__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The parameter descriptors fix the order invoke reads: index 0 is the receiver, 1 the
            // ByteOrder object and 2 the J (long) offset. The return descriptor D is double.
            super("readBufferDouble",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "D",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferDouble__LLJ();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        // The byte order is passed on as a guest StaticObject, not as a host java.nio.ByteOrder
        // value.
        StaticObject byteOrder = (StaticObject) arguments[1];
        long offset = (long) arguments[2];
        return node.execute(receiver, byteOrder, offset);
    }

}
