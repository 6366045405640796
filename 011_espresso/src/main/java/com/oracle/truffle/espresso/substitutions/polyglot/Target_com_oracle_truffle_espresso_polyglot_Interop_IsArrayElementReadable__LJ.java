/*
 * Maps a guest call to Interop.isArrayElementReadable(Object, long) onto a generated Truffle node.
 * invoke casts the receiver, unboxes the long index, and forwards both to the node, returning its
 * answer. A single static FACTORY describing the method is shared by all instances, and each
 * instance creates its own node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementReadable__LJ extends JavaSubstitution {

    /**
     * The Object and J parameters fix invoke's two slots: a guest receiver first, then a primitive
     * long index; the Z return marks a boolean result.
     */
    private static final Factory FACTORY = new Factory("isArrayElementReadable",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "Z", new String[]{"Ljava/lang/Object;", "J"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementReadable__LJ::new);

    /**
     * Per-instance child node; split copies do not inherit its specialization state.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.IsArrayElementReadable node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsArrayElementReadableNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Asks the factory for a new instance, not this, so the split copy has its own node.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementReadable__LJ() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Unboxing needs a Long in this slot; null throws NullPointerException, and an Integer or
        // other wrapper throws ClassCastException.
        long index = (long) args[1];
        return node.execute(receiver, index);
    }

}
