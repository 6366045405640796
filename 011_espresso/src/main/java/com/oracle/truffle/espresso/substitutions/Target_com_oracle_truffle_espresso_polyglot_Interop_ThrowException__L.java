/*
 * Exposes throwException(Object) as a substitution whose declared return type is RuntimeException.
 * The Factory registers the signature. invoke casts the single argument to a StaticObject and
 * returns whatever the ThrowException child node yields.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ThrowException__L extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ThrowException node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ThrowExceptionNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ThrowException__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // This method has a single parameter, so the descriptor array has one entry and invoke
            // reads only index 0.
            super("throwException",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "Ljava/lang/RuntimeException;",
                            new String[]{
                                            "Ljava/lang/Object;"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ThrowException__L();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject exception = (StaticObject) arguments[0];
        // The node's result is returned directly. Whether it returns or throws is decided by the
        // node.
        return node.execute(exception);
    }
}
