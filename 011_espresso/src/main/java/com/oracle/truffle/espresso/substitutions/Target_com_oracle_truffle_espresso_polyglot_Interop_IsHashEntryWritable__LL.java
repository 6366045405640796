/*
 * Passes the guest call isHashEntryWritable(Object, Object), which returns boolean, to a generated
 * Truffle node. The Factory creates instances. invoke unpacks two StaticObject values and returns
 * whatever the node's execute gives back.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryWritable__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
    
        public Factory() {
            super("isHashEntryWritable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"}, false);
        }
    
        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryWritable__LL();
        }
    
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsHashEntryWritable node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryWritable__LL() {
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsHashEntryWritableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] and args[1] must both be present. A shorter array throws
        // ArrayIndexOutOfBoundsException before the node runs, and a non-StaticObject throws
        // ClassCastException.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        return node.execute(arg0, arg1);
    }
}
