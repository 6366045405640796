/*
 * Forwards the substitution registered as isMemberReadable, with parameters Object and String and
 * a boolean result, to a generated IsMemberReadable node, which produces the value that invoke
 * returns.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberReadable__LL extends JavaSubstitution {

    /**
     * The node comes from the generated factory when the instance is constructed, and the child
     * annotation attaches it to this substitution's tree.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberReadable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberReadableNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // "Z" declares a boolean return type. The two descriptors give an Object parameter
            // followed by a String parameter.
            super("isMemberReadable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberReadable__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberReadable__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberReadable__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        return node.execute(arg0, arg1);
    }
}
