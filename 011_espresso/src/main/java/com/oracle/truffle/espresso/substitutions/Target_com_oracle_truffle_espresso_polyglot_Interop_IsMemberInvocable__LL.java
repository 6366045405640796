/*
 * Connects the substitution registered as isMemberInvocable, with parameters Object and String and
 * a boolean result, to a generated IsMemberInvocable node; invoke unpacks the argument array and
 * delegates both values.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInvocable__LL extends JavaSubstitution {

    /**
     * Because this is a Truffle child, the generated node joins this substitution's node tree; it
     * is created once per instance.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberInvocable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberInvocableNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isMemberInvocable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInvocable__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInvocable__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInvocable__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slots 0 and 1 follow the declared parameter order. A value that is not a StaticObject
        // throws ClassCastException before the node runs.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        return node.execute(arg0, arg1);
    }
}
