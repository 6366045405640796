/*
 * Dispatches the guest call isException(Object), which returns boolean, to a generated Truffle
 * node. The collected Factory builds instances. invoke converts the single raw argument to
 * StaticObject and returns the node's result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsException__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
    
        public Factory() {
            super("isException", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }
    
        @Override
        public final JavaSubstitution create() {
            // split also ends up here, so each new instance runs the private constructor and gets
            // a node created just for it.
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsException__L();
        }
    
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsException node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsException__L() {
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsExceptionNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        return node.execute(arg0);
    }
}
