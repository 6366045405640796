/*
 * Routes the guest method getReifiedType(Object, int), which returns a TypeLiteral, through a
 * child node. invoke reads the object and the int from the argument slots and returns whatever the
 * specializing GetReifiedTypeNodeGen produces. That node sets itself up on its first call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_GetReifiedType__LI extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("getReifiedType", "Target_com_oracle_truffle_espresso_polyglot_TypeLiteral", "Lcom/oracle/truffle/espresso/polyglot/TypeLiteral;", new String[] {"Ljava/lang/Object;","I"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_GetReifiedType__LI();
        }
    }

    /**
     * A fresh node is created for each instance, so every split copy specializes on its own and
     * keeps its own profile bits.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.GetReifiedType node = Target_com_oracle_truffle_espresso_polyglot_TypeLiteralFactory.GetReifiedTypeNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_GetReifiedType__LI() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_GetReifiedType__LI.Factory().create();
    }

    @Override
    public final Object invoke(final Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        // The int arrives boxed in the Object array, and the cast unboxes it. A null slot throws
        // NullPointerException, and a non-Integer slot throws ClassCastException.
        int arg1 = (int) arguments[1];
        return node.execute(arg0,arg1);
    }
}
