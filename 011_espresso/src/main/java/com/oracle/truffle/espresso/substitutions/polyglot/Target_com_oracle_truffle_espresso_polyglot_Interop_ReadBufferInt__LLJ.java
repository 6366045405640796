/*
 * Sends the guest call readBufferInt(Object, ByteOrder, long) on the Interop class to a generated
 * node. The static factory describes the guest method with an int return and is collected through
 * getFactory. invoke casts the three arguments in descriptor order and passes them straight to the
 * node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Reads a Java int from a buffer like instance. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readBufferInt(Object, ByteOrder, long)}
 * for details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferInt__LLJ extends JavaSubstitution {
    /**
     * "I" is the int return descriptor. The parameter array lists the receiver, then a
     * java.nio.ByteOrder, then the long offset.
     */
    private static final Factory FACTORY = new Factory("readBufferInt", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "I",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferInt__LLJ::new);
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferInt node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferIntNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferInt__LLJ() {
        super(FACTORY);
    }

    /**
     * Creates a separate substitution from the factory instead of sharing this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // The byte order is forwarded as a guest object; it is not decoded in this method.
        StaticObject byteOrder = (StaticObject) args[1];
        // The offset must be a boxed Long, otherwise this cast throws.
        long offset = (long) args[2];
        return node.execute(receiver, byteOrder, offset);
    }
}
