/*
 * Ties Interop.isMemberInsertable, which takes an object and a member name and answers with a
 * boolean, to a generated node. FACTORY records the signature, and the constructor gives each
 * instance its own node. invoke passes both arguments straight through.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInsertable__LL extends JavaSubstitution {
    /**
     * The second descriptor is "Ljava/lang/String;", yet invoke casts that slot to StaticObject,
     * so the name arrives as a guest object. A host java.lang.String there would throw
     * ClassCastException.
     */
    private static final Factory FACTORY = new Factory("isMemberInsertable", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInsertable__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberInsertable node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInsertable__LL() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberInsertableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        // Argument order is kept: receiver first, member second.
        return node.execute(receiver, member);
    }
}
