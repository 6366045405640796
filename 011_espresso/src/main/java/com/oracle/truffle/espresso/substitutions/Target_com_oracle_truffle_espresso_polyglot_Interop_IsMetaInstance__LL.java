/*
 * Routes the substitution registered as isMetaInstance, with two Object parameters and a boolean
 * result, to a generated IsMetaInstance node, passing both arguments through in declared order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaInstance__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMetaInstance node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMetaInstanceNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // "Z" is the boolean return descriptor, and the two "Ljava/lang/Object;" entries are
            // the reference parameters, in call order.
            super("isMetaInstance", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaInstance__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaInstance__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // A new Factory builds the copy, so the copy gets a freshly created child node instead of
        // sharing this one.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaInstance__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        return node.execute(arg0, arg1);
    }
}
