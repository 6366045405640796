/*
 * Wires the guest readHashValueOrDefault(Object, Object, Object) on the Interop class to a
 * generated node. The static factory carries the signature and is collected through getFactory.
 * invoke casts all three arguments to StaticObject in descriptor order, receiver first, then key,
 * then default value, and returns whatever the node yields.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Performs the hash value read operation with the given default value. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readHashValueOrDefault(Object, Object, Object)}
 * for details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValueOrDefault__LLL extends JavaSubstitution {
    /**
     * Three "Ljava/lang/Object;" parameters and an Object return. The LLL suffix on the class name
     * mirrors that parameter list.
     */
    private static final Factory FACTORY = new Factory(
                    "readHashValueOrDefault", "Lcom/oracle/truffle/espresso/polyglot/Interop;",
                    "Ljava/lang/Object;",
                    new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;", "Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValueOrDefault__LLL::new);
    /**
     * Marked as a Truffle child so the generated ReadHashValueOrDefaultNodeGen instance joins this
     * substitution's node tree.
     */
    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadHashValueOrDefault node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadHashValueOrDefaultNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadHashValueOrDefault__LLL() {
        super(FACTORY);
    }

    /**
     * Yields a new instance made by the shared factory rather than this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // The key is passed to the node as a guest object without conversion.
        StaticObject key = (StaticObject) args[1];
        // The default value is handed to the node unchanged. Any choice between it and a found
        // value happens in the node, not here.
        StaticObject defaultValue = (StaticObject) args[2];
        return node.execute(receiver, key, defaultValue);
    }
}
