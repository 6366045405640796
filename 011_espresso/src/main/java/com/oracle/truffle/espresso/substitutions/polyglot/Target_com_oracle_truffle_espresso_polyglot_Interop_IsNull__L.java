/*
 * Binds Interop.isNull, with one Object parameter and a boolean result, to its generated node. A
 * static FACTORY describes the signature, and each instance creates its own node and forwards
 * invoke's single argument to it.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsNull__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isNull", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsNull__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsNull node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsNull__L() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsNullNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Hands back FACTORY.create() instead of this object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // A Java null in args[0] passes the cast and reaches the node unchanged; any other
        // non-StaticObject value throws ClassCastException.
        StaticObject receiver = (StaticObject) args[0];
        return node.execute(receiver);
    }
}
