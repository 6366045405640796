/*
 * Routes Interop.asBoolean through a generated AsBoolean node. Factory declares the method's
 * signature and creates instances. invoke casts the one argument to StaticObject, executes the
 * node, and hands its result straight back as the substitution's return value.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_AsBoolean__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // "Z" is the JVM descriptor for a boolean result.
            super("asBoolean", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsBoolean__L();
        }

    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.AsBoolean node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.AsBooleanNodeGen.create();

    private Target_com_oracle_truffle_espresso_polyglot_Interop_AsBoolean__L() {
    }

    @Override
    public final JavaSubstitution split() {
        // A split copy is made through a new Factory, so it gets a freshly created node instead of
        // sharing this one's specialization state.
        return new Target_com_oracle_truffle_espresso_polyglot_Interop_AsBoolean__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject object = (StaticObject) arguments[0];
        return node.execute(object);
    }

}
