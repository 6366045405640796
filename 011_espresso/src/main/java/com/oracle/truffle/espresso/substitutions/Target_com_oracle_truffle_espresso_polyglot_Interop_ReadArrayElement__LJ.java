/*
 * Routes the substitution registered as readArrayElement, which takes an Object and a long and
 * returns an Object, to a generated ReadArrayElement node that receives both arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadArrayElement__LJ extends JavaSubstitution {

    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadArrayElement node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadArrayElementNodeGen.create();

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            // This is the only signature in the group with an Object return descriptor. "J" is the
            // JVM descriptor for the primitive long index parameter.
            super("readArrayElement", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "J"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadArrayElement__LJ();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_ReadArrayElement__LJ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_ReadArrayElement__LJ.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The cast unboxes args[1], so that slot must hold a Long. Any other type throws
        // ClassCastException, and null throws NullPointerException.
        long arg1 = (long) args[1];

        return node.execute(arg0, arg1);
    }
}
