/*
 * Maps the substitution registered as isNull, with one Object parameter and a boolean result, onto
 * a generated IsNull node, which receives the single argument that invoke unpacks.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsNull__L extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsNull node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsNullNodeGen.create();

    /**
     * Marked for collection under Substitution. The super call records the name, owner name, "Z"
     * return descriptor and one Object parameter descriptor.
     */
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isNull", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsNull__L();
        }
    }

    /**
     * The constructor is private, so outside code obtains instances only through Factory.create,
     * which is also how split builds its copy.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsNull__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsNull__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];

        return node.execute(arg0);
    }
}
