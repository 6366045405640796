/*
 * Adapter for Interop.asInt. The Factory supplies the method's name, owner and descriptors and
 * creates instances. invoke casts the single argument to StaticObject and delegates to a generated
 * AsInt child node. split creates a new instance, and with it a new node, rather than sharing this
 * one.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsInt__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // "I" is the JVM descriptor for an int result.
            super("asInt", "Target_com_oracle_truffle_espresso_polyglot_Interop", "I", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsInt__L();
        }

    }

    /**
     * Created by the generated AsIntNodeGen factory once per adapter instance.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsInt node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsIntNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsInt__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsInt__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        return node.execute(object);
    }

}
