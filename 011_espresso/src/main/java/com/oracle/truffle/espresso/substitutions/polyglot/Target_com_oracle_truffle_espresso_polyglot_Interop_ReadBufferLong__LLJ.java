/*
 * Links the guest readBufferLong(Object, ByteOrder, long) on the Interop class to its generated
 * node. The factory holds the guest signature and supplies instances. Each invoke unpacks the
 * receiver, the byte order and the offset from the argument array, in that order, and returns the
 * node's long result boxed.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Reads a Java long from a buffer like instance. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readBufferLong(Object, ByteOrder, long)}
 * for details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferLong__LLJ extends JavaSubstitution {
    /**
     * The return descriptor "J" means long, the same letter that marks the offset parameter.
     */
    private static final Factory FACTORY = new Factory("readBufferLong", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "J",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferLong__LLJ::new);
    /**
     * Truffle child created by the generated ReadBufferLongNodeGen, which does the read itself.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferLong node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferLongNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferLong__LLJ() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // Passed on as a guest StaticObject without conversion to a host ByteOrder.
        StaticObject byteOrder = (StaticObject) args[1];
        // A Long box is required for this unboxing cast; null would throw a NullPointerException.
        long offset = (long) args[2];
        return node.execute(receiver, byteOrder, offset);
    }
}
