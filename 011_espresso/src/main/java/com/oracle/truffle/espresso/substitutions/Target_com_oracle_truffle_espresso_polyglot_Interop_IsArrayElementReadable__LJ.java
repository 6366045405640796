/*
 * Connects the guest call isArrayElementReadable(Object, long), which returns boolean, to a
 * generated Truffle node. Factory is collected under the Substitution annotation and builds
 * instances. invoke takes the object from args[0] and the long from args[1] and forwards both to
 * the node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementReadable__LJ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
    
        public Factory() {
            super("isArrayElementReadable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "J"}, false);
        }
    
        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementReadable__LJ();
        }
    
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsArrayElementReadable node;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementReadable__LJ() {
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsArrayElementReadableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting goes through a new Factory, so the copy receives its own node from the
        // constructor instead of sharing this instance's child.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        long arg1 = (long) args[1];
        return node.execute(arg0, arg1);
    }
}
