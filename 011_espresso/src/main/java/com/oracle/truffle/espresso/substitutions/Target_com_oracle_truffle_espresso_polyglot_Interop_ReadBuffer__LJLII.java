/*
 * Exposes the void guest method readBuffer(Object, long, byte[], int, int) as a substitution.
 * invoke unpacks the receiver, the source byte offset, the destination array, the destination
 * offset and the length. It then runs the child node only for its effect on the destination and
 * returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBuffer__LJLII extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBuffer node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBuffer__LJLII() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // V marks the method void. [B makes the third argument a byte array, which invoke
            // keeps as a guest StaticObject rather than a host byte[].
            super("readBuffer",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "V",
                            new String[]{
                                            "Ljava/lang/Object;", "J", "[B", "I", "I"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBuffer__LJLII();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        long byteOffset = (long) arguments[1];
        StaticObject destination = (StaticObject) arguments[2];
        int destinationOffset = (int) arguments[3];
        int length = (int) arguments[4];
        node.execute(receiver, byteOffset, destination, destinationOffset, length);
        // The node's result is ignored. invoke must still return something, and StaticObject.NULL
        // is returned because the method is void.
        return StaticObject.NULL;
    }
}
