/*
 * Routes the guest method extractLiteralType(Object, Type), which returns void, through a child
 * node. invoke casts both argument slots to StaticObject and calls the child's execute, where
 * ExtractLiteralTypeNodeGen fetches the context and runs doCached. Because the method returns
 * void, invoke always hands back StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_ExtractLiteralType__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("extractLiteralType", "Target_com_oracle_truffle_espresso_polyglot_TypeLiteral", "V", new String[] {"Ljava/lang/Object;","Ljava/lang/reflect/Type;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_ExtractLiteralType__LL();
        }
    }

    /**
     * Each substitution instance creates its own child node when it is constructed. A split goes
     * through the Factory, so the copy also gets a fresh node and does not share one.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_TypeLiteral.ExtractLiteralType node = Target_com_oracle_truffle_espresso_polyglot_TypeLiteralFactory.ExtractLiteralTypeNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_ExtractLiteralType__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_TypeLiteral_ExtractLiteralType__LL.Factory().create();
    }

    @Override
    public final Object invoke(final Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        StaticObject arg1 = (StaticObject) arguments[1];
        node.execute(arg0,arg1);
        // The guest return type is "V", so StaticObject.NULL stands for the absent result.
        return StaticObject.NULL;
    }
}
