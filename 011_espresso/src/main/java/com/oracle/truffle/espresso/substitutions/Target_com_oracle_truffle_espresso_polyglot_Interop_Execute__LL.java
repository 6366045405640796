/*
 * Adapter for Interop.execute, the one substitution here with two parameters. invoke casts both
 * arguments, the receiver and the Object[] of call arguments, to StaticObject and passes them to a
 * generated Execute child node. The Factory gives the method name and descriptors, and split
 * builds a copy with its own node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_Execute__LL extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // Two parameters: an Object receiver and an Object array ("[Ljava/lang/Object;"), with
            // an Object result and no receiver flag.
            super("execute", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_Execute__LL();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.Execute node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ExecuteNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_Execute__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_Execute__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        // The array parameter is cast to StaticObject, not to a host Object[], and is named
        // arguments1 because arguments already names this method's parameter.
        StaticObject arguments1 = (StaticObject) arguments[1];
        return node.execute(receiver, arguments1);
    }

}
