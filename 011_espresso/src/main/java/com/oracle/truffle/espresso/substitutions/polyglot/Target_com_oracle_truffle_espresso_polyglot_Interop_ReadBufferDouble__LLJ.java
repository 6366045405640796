/*
 * Forwards the guest readBufferDouble(Object, ByteOrder, long) on the Interop class to a generated
 * node. The factory describes three parameters and a double return. invoke unpacks the receiver,
 * the byte order and the offset in that order and hands all three to the node without converting
 * them.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Reads a Java double from a buffer like instance. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readBufferDouble(Object, ByteOrder, long)}
 * for details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferDouble__LLJ extends JavaSubstitution {
    /**
     * "D" is the double return descriptor. The parameters are the receiver, a java.nio.ByteOrder
     * and a long offset, matching the LLJ suffix.
     */
    private static final Factory FACTORY = new Factory("readBufferDouble", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "D",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferDouble__LLJ::new);
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferDouble node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferDoubleNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferDouble__LLJ() {
        super(FACTORY);
    }

    /**
     * Returns a fresh instance made by the shared factory, not this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // The byte order stays a guest StaticObject here; it is passed to the node as is and not
        // turned into a host ByteOrder at this point.
        StaticObject byteOrder = (StaticObject) args[1];
        // Unboxes a Long; a differently boxed number would throw a ClassCastException.
        long offset = (long) args[2];
        return node.execute(receiver, byteOrder, offset);
    }
}
