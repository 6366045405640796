/*
 * Binds the substitution registered as isMemberModifiable, which takes an Object and a String and
 * returns boolean, to a generated IsMemberModifiable node that receives both arguments from
 * invoke.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberModifiable__LL extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberModifiable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberModifiableNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // In "Z", the letter Z is the JVM descriptor for a boolean return. The array lists an
            // Object descriptor and then a String descriptor, in call order.
            super("isMemberModifiable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberModifiable__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberModifiable__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // The copy is created through a new Factory, so the copy and the original each hold a
        // separate child node.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberModifiable__LL.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Both arguments, including the one declared as a String, are cast to StaticObject; any
        // other runtime type fails with ClassCastException.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];

        return node.execute(arg0, arg1);
    }
}
