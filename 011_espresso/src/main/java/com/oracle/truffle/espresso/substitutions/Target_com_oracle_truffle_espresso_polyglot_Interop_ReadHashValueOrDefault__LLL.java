/*
 * Exposes readHashValueOrDefault(Object, Object, Object) as a substitution returning an Object.
 * The Factory registers the signature. invoke casts the receiver, key and default value to guest
 * StaticObjects and passes all three to a ReadHashValueOrDefault child node, returning its result
 * unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValueOrDefault__LLL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadHashValueOrDefault node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadHashValueOrDefaultNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValueOrDefault__LLL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // All four descriptors are Object, so the receiver, key and default each arrive as
            // guest objects at indices 0, 1 and 2.
            super("readHashValueOrDefault",
                            "Target_com_oracle_truffle_espresso_polyglot_Interop",
                            "Ljava/lang/Object;",
                            new String[]{
                                            "Ljava/lang/Object;", "Ljava/lang/Object;", "Ljava/lang/Object;"
                            },
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValueOrDefault__LLL();
        }
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        StaticObject key = (StaticObject) arguments[1];
        // The default is handed over without inspection. Whether it or a stored value is returned
        // is decided by the node, not by this wrapper.
        StaticObject defaultValue = (StaticObject) arguments[2];
        return node.execute(receiver, key, defaultValue);
    }
}
