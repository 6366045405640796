/*
 * Connects the guest method Interop.removeMember(Object, String), which returns void, to a host
 * implementation. The static FACTORY is exposed through getFactory, the getter the Collect
 * annotation names. It builds instances that each create their own RemoveMember child node, and
 * invoke forwards the receiver and member name to that node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveMember__LL extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("removeMember", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V", new String[]{"Ljava/lang/Object;",
                    "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveMember__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.RemoveMember node;

    /**
     * Passing FACTORY up ties every instance, including those made by split, to the same guest
     * method description.
     */
    public Target_com_oracle_truffle_espresso_polyglot_Interop_RemoveMember__LL() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.RemoveMemberNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        // The String parameter reaches here as a guest object, so it is cast to StaticObject.
        final StaticObject member = (StaticObject) args[1];
        node.execute(receiver, member);
        return StaticObject.NULL;
    }

}
