/*
 * Exposes the substitution registered as isIterator, with one Object parameter and a boolean
 * result, by forwarding its argument to a generated IsIterator node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsIterator__L extends JavaSubstitution {

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsIterator node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsIteratorNodeGen.create();

    /**
     * Marked for collection under Substitution. Its constructor passes the method name, owner
     * name, return descriptor and parameter descriptors that the substitution is registered with.
     */
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("isIterator", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"},
                            false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsIterator__L();
        }
    }

    /**
     * The constructor is private, so outside code obtains instances only through Factory.create,
     * which split also goes through.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_IsIterator__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_IsIterator__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];

        return node.execute(arg0);
    }
}
