/*
 * Binds the substitution registered as isNumber, which takes an Object and returns boolean, to a
 * generated IsNumber node that is given invoke's single argument.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsNumber__L extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsNumber node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsNumberNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The array holds a single "Ljava/lang/Object;" descriptor, so invoke reads only
            // args[0]; "Z" marks the boolean return.
            super("isNumber", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsNumber__L();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsNumber__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // The copy comes from a new Factory, so it holds its own child node rather than sharing
        // this instance's node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsNumber__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];

        return node.execute(arg0);
    }
}
