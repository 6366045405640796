/*
 * Exposes the guest method readBufferByte(Object, long) as a substitution backed by a Truffle
 * child node. The collected Factory records the method's name, class and signature and builds
 * instances. invoke unpacks the positional argument array and hands the receiver and offset to the
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferByte__LJ extends JavaSubstitution {

    /**
     * Each instance initializes this field itself, so every copy made by split gets its own node
     * instead of sharing this one's state.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferByte node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferByteNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferByte__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("readBufferByte",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "B",
                            new String[]{
                                            "Ljava/lang/Object;", "J"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferByte__LJ();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        // The long arrives boxed, so the cast fails with ClassCastException on any other type,
        // including Integer.
        long offset = (long) arguments[1];
        return node.execute(receiver, offset);
    }

}
