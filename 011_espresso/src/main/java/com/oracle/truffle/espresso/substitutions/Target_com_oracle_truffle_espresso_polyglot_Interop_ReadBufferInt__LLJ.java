/*
 * Exposes readBufferInt(Object, ByteOrder, long), returning int (descriptor I), as a substitution.
 * The Factory describes the signature for registration. invoke casts the arguments by position and
 * delegates to a ReadBufferInt child node, whose result becomes the return value.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferInt__LLJ extends JavaSubstitution {

    /**
     * Marked as a Truffle child so the node is adopted into this substitution's node tree rather
     * than used as a detached node.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferInt node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferIntNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferInt__LLJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("readBufferInt",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "I",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferInt__LLJ();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject byteOrder = (StaticObject) arguments[1];
        // Argument 2 is the offset. A boxed Integer here would fail the cast, because only a Long
        // unboxes to long.
        long offset = (long) arguments[2];
        return node.execute(receiver, byteOrder, offset);
    }

}
