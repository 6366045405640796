/*
 * Dispatches the guest readBufferByte(Object, long) on the Interop class to a generated node. The
 * static factory holds the signature and supplies new instances. invoke pulls the receiver and the
 * long offset from the argument array, in the order the descriptor lists them, and returns the
 * node's byte result as an Object.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Reads a Java byte from a buffer like instance. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readBufferByte(Object, long)} for
 * details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferByte__LJ extends JavaSubstitution {
    /**
     * "B" is the byte return descriptor, and "J" is the long offset parameter.
     */
    private static final Factory FACTORY = new Factory("readBufferByte", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "B",
            new String[]{"Ljava/lang/Object;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferByte__LJ::new);
    /**
     * Truffle child node built by the generated ReadBufferByteNodeGen; it performs the actual
     * read.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferByte node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferByteNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferByte__LJ() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // The offset must arrive as a boxed Long. Any other box type, or null, fails this unboxing
        // cast.
        long offset = (long) args[1];
        return node.execute(receiver, offset);
    }
}
