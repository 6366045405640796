/*
 * Ties Interop.isMetaObject, which takes one Object argument and returns a boolean, to the node
 * built by IsMetaObjectNodeGen. getFactory exposes the shared FACTORY, and invoke casts the single
 * argument and returns the node's result.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaObject__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isMetaObject", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaObject__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * This is a Truffle child field, so the node is adopted into this substitution; it is set
     * once, in the constructor.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMetaObject node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaObject__L() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMetaObjectNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only args[0] is read. Null passes the cast, and any non-StaticObject value throws
        // ClassCastException.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }
}
