/*
 * Delegates a guest call to Interop.invokeMember(Object, String, Object[]) to a generated Truffle
 * node. invoke casts the receiver, member name and guest argument array in declared order and
 * passes them straight through. The node's result is returned as an Object. A static FACTORY
 * shared across instances describes the method, and each instance builds its own node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMember__LLL extends JavaSubstitution {

    /**
     * Three parameter descriptors, Object, String and Object array, give invoke three slots to
     * read, and the Object return means the result is passed back as a reference.
     */
    private static final Factory FACTORY = new Factory("invokeMember",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Ljava/lang/Object;",
            new String[]{"Ljava/lang/Object;", "Ljava/lang/String;", "[Ljava/lang/Object;"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMember__LLL::new);

    /**
     * Constructed per instance, so this substitution's specializations are its own.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.InvokeMember node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.InvokeMemberNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Makes a new instance through the factory so a split copy gets a fresh node instead of
     * sharing this one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_InvokeMember__LLL() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        // The guest argument array is passed as one object, not spread into separate values; all
        // three slots must be StaticObjects or the cast throws ClassCastException.
        StaticObject arguments = (StaticObject) args[2];
        return node.execute(receiver, member, arguments);
    }

}
