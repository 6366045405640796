/*
 * Binds Interop.isMemberModifiable, which takes an object and a member name and returns a boolean,
 * to a generated node. The class keeps one FACTORY for its signature and constructor reference.
 * Each instance creates its node at construction, and invoke casts both arguments and forwards
 * them.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberModifiable__LL extends JavaSubstitution {
    /**
     * The signature is given as JVM descriptors: declaring class Interop, return "Z" (boolean),
     * and parameters Object then String, matching args[0] and args[1] in invoke.
     */
    private static final Factory FACTORY = new Factory("isMemberModifiable", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberModifiable__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberModifiable node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberModifiable__LL() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberModifiableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        // The node's result is returned as-is; invoke adds no conversion or check beyond the two
        // casts.
        return node.execute(receiver, member);
    }
}
