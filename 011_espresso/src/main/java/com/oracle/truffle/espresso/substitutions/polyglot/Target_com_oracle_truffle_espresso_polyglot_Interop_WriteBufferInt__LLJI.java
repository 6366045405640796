/*
 * Routes calls of the guest method writeBufferInt on Interop to a Truffle node: invoke takes two
 * object references plus a long and an int from the args array, hands them to a WriteBufferInt
 * child node, and returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The annotation names getFactory as the static accessor that exposes FACTORY when substitutions
 * are collected.
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferInt__LLJI extends JavaSubstitution {

    /**
     * Descriptors (Object, ByteOrder, long, int) returning V; invoke depends on args holding the
     * values in this position order.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("writeBufferInt",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J", "I"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferInt__LLJI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferInt__LLJI() {
        super(FACTORY);
    }

    /**
     * This Truffle child is created by the generated node class as each instance is constructed,
     * after super(FACTORY) has run.
     */
    private @Node.Child com.oracle.truffle.espresso.substitutions.polyglot.Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferInt node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferIntNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        StaticObject arg0 = (StaticObject) args[1];
        long arg1 = ((Long) args[2]).longValue();
        // Slot 3 must hold a boxed Integer; null or another wrapper type fails here with
        // NullPointerException or ClassCastException.
        int arg2 = ((Integer) args[3]).intValue();
        node.execute(receiver, arg0, arg1, arg2);
        return StaticObject.NULL;
    }
}
