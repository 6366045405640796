/*
 * Connects Interop.isMemberReadable, which receives an object and a member name and returns a
 * boolean, to its generated node. The static FACTORY exposes the signature through getFactory, and
 * invoke unpacks the argument array into the node's two parameters.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberReadable__LL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isMemberReadable", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberReadable__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * There is one node per instance, created in the constructor and adopted as a Truffle child.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberReadable node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberReadable__LL() {
        super(FACTORY);
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberReadableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Slot 1 holds the member and is cast to StaticObject like the receiver, so a host String
        // value would fail the cast.
        StaticObject member = (StaticObject) args[1];
        return node.execute(receiver, member);
    }
}
