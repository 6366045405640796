/*
 * Connects the guest method Interop.writeBufferDouble(Object, ByteOrder, long, double), which
 * returns void, to a host implementation. FACTORY describes the guest method and builds instances,
 * each with its own WriteBufferDouble child node. invoke unpacks the four arguments in descriptor
 * order, runs the node and returns the guest null.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferDouble__LLJD extends JavaSubstitution {

    /**
     * The four parameter descriptors are Object, ByteOrder, J and D, which the LLJD suffix
     * mirrors.
     */
    private static final Factory FACTORY = new Factory("writeBufferDouble", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V", new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;",
                    "J", "D"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferDouble__LLJD::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferDouble node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferDouble__LLJD() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferDoubleNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        // The byte order is a guest ByteOrder object, so it stays a StaticObject and goes to the
        // node unconverted. Only the offset and value are unboxed, from Long and Double.
        final StaticObject order = (StaticObject) args[1];
        final long offset = (long) args[2];
        final double value = (double) args[3];
        node.execute(receiver, order, offset, value);
        return StaticObject.NULL;
    }

}
