/*
 * Routes calls of the guest method writeBufferFloat on Interop to a Truffle node: invoke unboxes
 * the four arguments from the args array, passes them to a WriteBufferFloat child node, and
 * returns StaticObject.NULL because the descriptor's return type is void.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferFloat__LLJF extends JavaSubstitution {

    /**
     * The descriptors read as (Object, ByteOrder, long, float) with return type V, and invoke
     * reads args in exactly this order, slot for slot.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("writeBufferFloat",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J", "F"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferFloat__LLJF::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferFloat__LLJF() {
        super(FACTORY);
    }

    /**
     * Marked as a Truffle child so the framework adopts it into this node tree; the generated node
     * class builds a new one each time this class is instantiated.
     */
    private @Node.Child com.oracle.truffle.espresso.substitutions.polyglot.Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferFloat node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferFloatNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        StaticObject arg0 = (StaticObject) args[1];
        // A null in the long or float slot throws NullPointerException while unboxing, and any
        // other boxed type throws ClassCastException before the node runs.
        long arg1 = ((Long) args[2]).longValue();
        float arg2 = ((Float) args[3]).floatValue();
        node.execute(receiver, arg0, arg1, arg2);
        return StaticObject.NULL;
    }
}
