/*
 * Maps Interop.isNumber, which takes one Object argument and returns a boolean, onto the node from
 * IsNumberNodeGen. FACTORY carries the signature and constructor reference, and the constructor
 * builds one node per instance. invoke forwards the cast argument.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsNumber__L extends JavaSubstitution {
    /**
     * The return descriptor "Z" is boolean, and the lone "Ljava/lang/Object;" entry matches the
     * single slot that invoke reads.
     */
    private static final Factory FACTORY = new Factory("isNumber", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsNumber__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsNumber node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsNumber__L() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsNumberNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A non-StaticObject argument throws ClassCastException here, before the node executes.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }
}
