/*
 * Exposes the void guest method removeArrayElement(Object, long) as a substitution. The Factory
 * registers the signature. invoke unpacks the receiver and the long index, runs the
 * RemoveArrayElement child node for its effect and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveArrayElement__LJ extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.RemoveArrayElement node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.RemoveArrayElementNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveArrayElement__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // V makes the method void, and J makes the index a long rather than an int.
            super("removeArrayElement",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "V",
                            new String[]{
                                            "Ljava/lang/Object;", "J"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveArrayElement__LJ();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        // The index must arrive as a boxed Long, and range checks are left to the node.
        long index = (long) arguments[1];
        node.execute(receiver, index);
        // The method is void, so StaticObject.NULL is returned in place of a value.
        return StaticObject.NULL;
    }

}
