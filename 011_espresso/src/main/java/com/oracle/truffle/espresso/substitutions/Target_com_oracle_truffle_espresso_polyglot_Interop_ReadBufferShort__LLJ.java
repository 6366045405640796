/*
 * Exposes readBufferShort(Object, ByteOrder, long), returning short, as a substitution. The
 * collected Factory supplies the signature and creates instances. invoke reads the receiver, byte
 * order and long offset from the array and delegates to a ReadBufferShort child node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferShort__LLJ extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferShort node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferShortNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferShort__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The return descriptor S is short. The parameters Object, ByteOrder and J (long)
            // match invoke's array indices 0 to 2 in that order.
            super("readBufferShort",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "S",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferShort__LLJ();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject byteOrder = (StaticObject) arguments[1];
        long offset = (long) arguments[2];
        // Nothing is checked here: offset bounds and byte order handling are left entirely to the
        // node.
        return node.execute(receiver, byteOrder, offset);
    }

}
