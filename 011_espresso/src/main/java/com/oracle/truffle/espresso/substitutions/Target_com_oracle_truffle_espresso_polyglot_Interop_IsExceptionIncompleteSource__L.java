/*
 * Ties the guest call isExceptionIncompleteSource(Object), which returns boolean, to a generated
 * Truffle node. Factory supplies instances, and split makes fresh ones through it. invoke reads
 * only the first argument and passes it on.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsExceptionIncompleteSource__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
    
        public Factory() {
            super("isExceptionIncompleteSource", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }
    
        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsExceptionIncompleteSource__L();
        }
    
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsExceptionIncompleteSource node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsExceptionIncompleteSource__L() {
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsExceptionIncompleteSourceNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only args[0] is read, so the array must hold at least one element or an
        // ArrayIndexOutOfBoundsException follows. Extra elements are ignored.
        StaticObject arg0 = (StaticObject) args[0];
        return node.execute(arg0);
    }
}
