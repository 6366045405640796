/*
 * Binds Interop.isMetaInstance, which takes two Object parameters and returns a boolean, to a
 * generated node. invoke casts args[0] as receiver and args[1] as instance and passes them in that
 * order. The static FACTORY and getter expose the signature.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaInstance__LL extends JavaSubstitution {
    /**
     * Unlike the member checks, both parameter descriptors here are "Ljava/lang/Object;".
     */
    private static final Factory FACTORY = new Factory("isMetaInstance", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaInstance__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMetaInstance node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsMetaInstance__LL() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMetaInstanceNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Swapping the two casts would swap receiver and instance, so the slot order must match
        // the descriptor order.
        StaticObject instance = (StaticObject) args[1];
        return node.execute(receiver, instance);
    }
}
