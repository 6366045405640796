/*
 * Binds the guest method isIdentical on the Interop class, which takes two Object values and
 * returns a boolean, to a generated Truffle node. One static FACTORY holds the signature, and each
 * instance owns its own node. invoke unpacks the two arguments into that node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsIdentical__LL extends JavaSubstitution {
    /**
     * "Z" is the JVM descriptor for boolean, and the two "Ljava/lang/Object;" entries match the
     * two array slots that invoke reads.
     */
    private static final Factory FACTORY = new Factory("isIdentical", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsIdentical__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsIdentical node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsIdentical__LL() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsIdenticalNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Both casts throw ClassCastException for a non-StaticObject argument, and an array of
        // fewer than two elements fails on the index.
        StaticObject seconObject = (StaticObject) args[1];
        return node.execute(receiver, seconObject);
    }
}
