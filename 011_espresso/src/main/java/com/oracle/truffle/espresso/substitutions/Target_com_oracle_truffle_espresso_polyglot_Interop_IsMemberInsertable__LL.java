/*
 * Routes the substitution registered as isMemberInsertable, which takes an Object and a String and
 * returns boolean, to a generated IsMemberInsertable node; invoke passes both arguments to it
 * unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInsertable__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberInsertable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberInsertableNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // The second descriptor is Ljava/lang/String;, yet invoke receives that argument as a
            // StaticObject like the first, so both slots are cast the same way.
            super("isMemberInsertable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInsertable__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInsertable__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // Returns an independent copy whose child node is created anew by the field initializer
        // instead of being shared.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInsertable__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        return node.execute(arg0, arg1);
    }
}
