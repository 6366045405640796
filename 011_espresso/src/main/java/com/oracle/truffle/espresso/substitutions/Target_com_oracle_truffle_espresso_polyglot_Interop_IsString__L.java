/*
 * Connects the substitution registered as isString, which takes one Object and returns boolean, to
 * a generated IsString node, passing that argument through unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsString__L extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsString node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsStringNodeGen.create();

    /**
     * Collected under Substitution. Each call to create returns a new instance that carries its
     * own child node.
     */
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isString", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsString__L();
        }
    }

    /**
     * The constructor is private, so outside code creates instances only through Factory.create,
     * which split uses as well.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsString__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsString__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];

        return node.execute(arg0);
    }
}
