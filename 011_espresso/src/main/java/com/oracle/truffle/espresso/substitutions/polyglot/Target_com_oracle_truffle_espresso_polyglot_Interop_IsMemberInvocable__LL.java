/*
 * Routes Interop.isMemberInvocable, which takes an Object receiver and a String member and returns
 * a boolean, to the node created by IsMemberInvocableNodeGen. A static FACTORY and getter describe
 * the binding, and invoke casts the two array entries and returns the node's answer.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInvocable__LL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isMemberInvocable", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInvocable__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * The child annotation lets Truffle adopt this node under the substitution; each instance gets
     * its own node from the constructor.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberInvocable node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberInvocable__LL() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberInvocableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Yields the result of FACTORY.create() instead of this object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Two elements are required, and args[1] must be null or a StaticObject even though its
        // descriptor names String.
        StaticObject member = (StaticObject) args[1];
        return node.execute(receiver, member);
    }
}
