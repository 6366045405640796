/*
 * Links the substitution registered as isMemberRemovable, which takes an Object and a String and
 * returns boolean, to a generated IsMemberRemovable node; invoke casts and forwards both
 * arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberRemovable__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberRemovable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberRemovableNodeGen.create();

    /**
     * Collected under Substitution. create builds a new substitution each time it is called, and
     * split goes through create as well.
     */
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isMemberRemovable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberRemovable__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberRemovable__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberRemovable__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The argument array is read positionally, so index 0 is the Object parameter and index 1
        // is the String parameter, each cast to StaticObject.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        return node.execute(arg0, arg1);
    }
}
