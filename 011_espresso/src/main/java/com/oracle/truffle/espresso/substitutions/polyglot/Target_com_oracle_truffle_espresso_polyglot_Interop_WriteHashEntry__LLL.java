/*
 * Routes calls of the guest method writeHashEntry on Interop to a Truffle node: invoke casts its
 * three arguments to StaticObject, hands them to a WriteHashEntry child node, and returns
 * StaticObject.NULL because the method returns void.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteHashEntry__LLL extends JavaSubstitution {

    /**
     * All three parameter descriptors are java.lang.Object, so none of the arguments is unboxed,
     * and each arrives as a guest object reference.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("writeHashEntry",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V",
            new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;", "Ljava/lang/Object;"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_WriteHashEntry__LLL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteHashEntry__LLL() {
        super(FACTORY);
    }

    /**
     * Marked as a Truffle child so the framework adopts it; the generated node class builds one
     * for each instance of this substitution.
     */
    private @Node.Child com.oracle.truffle.espresso.substitutions.polyglot.Target_com_oracle_truffle_espresso_polyglot_Interop.WriteHashEntry node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteHashEntryNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Each cast throws ClassCastException if its slot is not a StaticObject, but a Java null
        // passes all three casts unchanged.
        StaticObject receiver = (StaticObject) args[0];
        StaticObject arg0 = (StaticObject) args[1];
        StaticObject arg1 = (StaticObject) args[2];
        node.execute(receiver, arg0, arg1);
        return StaticObject.NULL;
    }
}
