/*
 * Routes calls of the guest method writeMember on Interop to a Truffle node: invoke casts the
 * three arguments to StaticObject, hands them to a WriteMember child node, and returns
 * StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteMember__LLL extends JavaSubstitution {

    /**
     * The middle descriptor is java.lang.String, yet invoke still casts it to StaticObject, so the
     * guest string reaches the node as a guest object reference.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("writeMember",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V",
            new String[]{"Ljava/lang/Object;", "Ljava/lang/String;", "Ljava/lang/Object;"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_WriteMember__LLL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteMember__LLL() {
        super(FACTORY);
    }

    /**
     * This Truffle child is created by the generated node class each time this substitution is
     * instantiated.
     */
    private @Node.Child com.oracle.truffle.espresso.substitutions.polyglot.Target_com_oracle_truffle_espresso_polyglot_Interop.WriteMember node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteMemberNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Both casts throw ClassCastException on any non-StaticObject value; a Java null passes
        // them and goes to the node as is.
        StaticObject arg0 = (StaticObject) args[1];
        StaticObject arg1 = (StaticObject) args[2];
        node.execute(receiver, arg0, arg1);
        return StaticObject.NULL;
    }
}
