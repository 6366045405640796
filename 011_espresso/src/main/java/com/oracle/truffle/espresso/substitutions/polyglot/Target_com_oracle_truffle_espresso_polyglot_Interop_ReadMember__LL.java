/*
 * Connects the guest method Interop.readMember(Object, String), which returns Object, to a host
 * implementation. FACTORY describes that guest method and builds instances. Each instance creates
 * its own ReadMember child node in the constructor, and invoke forwards the receiver and member
 * name to that node and returns the node's result unchanged.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadMember__LL extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("readMember", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;",
                    "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_ReadMember__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadMember node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadMember__LL() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadMemberNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        // The member name is a guest String, so it reaches the node as a StaticObject, not a host
        // String. A host String in this slot would fail the cast with ClassCastException.
        final StaticObject member = (StaticObject) args[1];
        return node.execute(receiver, member);
    }

}
