/*
 * Handles a guest call to Interop.invokeMemberWithCast(Class, Object, String, Object[]) through a
 * generated Truffle node. invoke casts all four guest arguments in declared order: a class, the
 * receiver, the member name and an argument array. It hands them to the node, and the node's
 * result is returned as an Object. One static FACTORY is shared by all instances, and each
 * instance owns its own node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMemberWithCast__LLLL extends JavaSubstitution {

    /**
     * The four parameter descriptors fix the order invoke reads its arguments: Class first, then
     * receiver, member name and argument array.
     */
    private static final Factory FACTORY = new Factory("invokeMemberWithCast",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/Object;",
            new String[]{"Ljava/lang/Class;", "Ljava/lang/Object;", "Ljava/lang/String;", "[Ljava/lang/Object;"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMemberWithCast__LLLL::new);

    /**
     * Each instance creates its own child node, so specialization state is not shared with split
     * copies.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.InvokeMemberWithCast node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.InvokeMemberWithCastNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Returns a new instance from the factory rather than this, so the copy carries an
     * unspecialized node.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMemberWithCast__LLLL() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        // The class argument sits in slot 0, ahead of the receiver; swapping these reads would
        // hand the node the wrong objects. Every slot must hold a StaticObject, or the cast throws
        // ClassCastException.
        StaticObject clazz = (StaticObject) args[0];
        StaticObject receiver = (StaticObject) args[1];
        StaticObject member = (StaticObject) args[2];
        StaticObject arguments = (StaticObject) args[3];
        return node.execute(clazz, receiver, member, arguments);
    }

}
