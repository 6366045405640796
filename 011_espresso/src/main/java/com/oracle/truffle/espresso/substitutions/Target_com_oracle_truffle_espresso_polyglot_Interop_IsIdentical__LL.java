/*
 * Routes calls to the substitution registered as isIdentical, which takes two Object arguments and
 * returns boolean, into a generated IsIdentical node that computes the answer from both values.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsIdentical__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsIdentical node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsIdenticalNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // These are JVM descriptors: "Z" is the boolean return type, and each
            // "Ljava/lang/Object;" is one reference parameter, listed in call order.
            super("isIdentical", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsIdentical__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsIdentical__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // The copy is built through a new Factory, so it carries its own freshly created child
        // node rather than sharing this one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsIdentical__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        return node.execute(arg0, arg1);
    }
}
