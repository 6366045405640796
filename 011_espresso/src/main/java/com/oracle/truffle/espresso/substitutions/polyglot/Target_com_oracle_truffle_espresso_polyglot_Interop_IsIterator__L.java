/*
 * Connects Interop.isIterator, which takes one Object argument and returns a boolean, to the node
 * made by IsIteratorNodeGen. The static factory and getter expose the signature, and invoke casts
 * its lone argument and delegates to the node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsIterator__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isIterator", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsIterator__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsIterator node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsIterator__L() {
        // super(FACTORY) must run before the node field is assigned, because Java requires the
        // superclass constructor to come first.
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsIteratorNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A null element passes the cast; any other non-StaticObject value throws
        // ClassCastException before the node runs.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }
}
