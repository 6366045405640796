/*
 * Forwards a guest call to Interop.hasMemberWriteSideEffects(Object, String) to a generated
 * Truffle node. invoke casts the object and member-name arguments and passes them on in that
 * order, returning the node's answer unchanged. One static FACTORY carries the method's name and
 * descriptors for all instances, and each instance creates its own node when it is constructed.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberWriteSideEffects__LL extends JavaSubstitution {

    /**
     * The Z return and the Object, String parameter list mirror the guest signature; changing
     * either here without the guest side breaks the match.
     */
    private static final Factory FACTORY = new Factory("hasMemberWriteSideEffects",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z",
            new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberWriteSideEffects__LL::new);

    /**
     * Initialized per instance, so every substitution object, including split copies, starts with
     * an unspecialized node of its own.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.HasMemberWriteSideEffects node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.HasMemberWriteSideEffectsNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Returns a new instance from the factory, not this, so the split copy does not share the
     * original node's state.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_HasMemberWriteSideEffects__LL() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] is the receiver and args[1] the member name, following the descriptor order; a
        // non-StaticObject value throws ClassCastException.
        StaticObject receiver = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        return node.execute(receiver, member);
    }

}
