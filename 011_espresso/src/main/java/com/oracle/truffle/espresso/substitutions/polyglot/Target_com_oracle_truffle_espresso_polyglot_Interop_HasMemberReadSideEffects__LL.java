/*
 * Bridges a guest call to Interop.hasMemberReadSideEffects(Object, String) onto a generated
 * Truffle node. invoke takes the two guest arguments in declared order and hands them to the node,
 * and whatever the node returns becomes the call's result. The static FACTORY describes the guest
 * method and is shared by every instance, while each instance builds and owns its own node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberReadSideEffects__LL extends JavaSubstitution {

    /**
     * The descriptors must match the guest declaration: Z is a boolean return, and the parameter
     * array fixes the order invoke reads args in.
     */
    private static final Factory FACTORY = new Factory("hasMemberReadSideEffects",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z",
            new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberReadSideEffects__LL::new);

    /**
     * As a Truffle child, the node is adopted into this substitution's tree, so its
     * specializations belong to this instance alone.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.HasMemberReadSideEffects node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasMemberReadSideEffectsNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Builds a new instance from the shared factory instead of returning this, so a split copy
     * gets a fresh child node and specializes on its own.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberReadSideEffects__LL() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        // Both slots must hold guest objects; any other type fails here with ClassCastException.
        StaticObject receiver = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        return node.execute(receiver, member);
    }

}
