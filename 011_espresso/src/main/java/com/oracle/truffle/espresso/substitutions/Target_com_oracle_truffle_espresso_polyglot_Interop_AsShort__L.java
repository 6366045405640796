/*
 * Adapter for Interop.asShort. The Factory gives the method name, owner and descriptors and
 * creates instances. Each instance owns a generated AsShort child node that runs on the single
 * argument after a cast to StaticObject. split returns a separate copy whose node starts fresh.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsShort__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // "S" is the JVM descriptor for a short result.
            super("asShort", "Target_com_oracle_truffle_espresso_polyglot_Interop", "S", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsShort__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsShort node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsShortNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsShort__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsShort__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        // The node's result is returned as the substitution's value without further handling.
        return node.execute(object);
    }

}
