/*
 * Attaches the guest readBufferShort(Object, ByteOrder, long) on the Interop class to a generated
 * node. FACTORY stores the signature with a short return and is exposed through getFactory. invoke
 * reads the three arguments in the order of the descriptor array and returns the node's result as
 * an Object.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Reads a Java short from a buffer like instance. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readBufferShort(Object, ByteOrder, long)}
 * for details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferShort__LLJ extends JavaSubstitution {
    /**
     * "S" is the JVM descriptor for short. The parameters are the receiver object, a
     * java.nio.ByteOrder and a long offset.
     */
    private static final Factory FACTORY = new Factory("readBufferShort", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "S",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferShort__LLJ::new);
    /**
     * Child node built by the generated ReadBufferShortNodeGen; it performs the read.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferShort node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferShortNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferShort__LLJ() {
        super(FACTORY);
    }

    /**
     * Builds a new substitution through the factory rather than returning this one.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // The byte order reaches the node as a guest StaticObject, not a host enum value.
        StaticObject byteOrder = (StaticObject) args[1];
        long offset = (long) args[2];
        return node.execute(receiver, byteOrder, offset);
    }
}
