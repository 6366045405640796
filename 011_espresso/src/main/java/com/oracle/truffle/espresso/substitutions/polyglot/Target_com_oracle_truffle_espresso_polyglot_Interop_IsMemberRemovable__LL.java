/*
 * Maps Interop.isMemberRemovable, which takes an object and a member name and returns a boolean,
 * onto a generated node. FACTORY stores the binding, and each constructor call builds a node for
 * that instance. invoke delegates after casting both arguments.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberRemovable__LL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("isMemberRemovable", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberRemovable__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.IsMemberRemovable node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsMemberRemovable__LL() {
        super(FACTORY);
        // The node comes from IsMemberRemovableNodeGen and is assigned after super(FACTORY), which
        // Java requires to run first.
        node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsMemberRemovableNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        // Returns what FACTORY.create() builds rather than this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Needs at least two elements; a shorter array throws ArrayIndexOutOfBoundsException here.
        StaticObject member = (StaticObject) args[1];
        return node.execute(receiver, member);
    }
}
