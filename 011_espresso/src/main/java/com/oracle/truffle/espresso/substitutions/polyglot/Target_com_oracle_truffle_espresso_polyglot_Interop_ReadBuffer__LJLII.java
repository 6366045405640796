/*
 * Delegates the guest readBuffer(Object, long, byte[], int, int) on the Interop class to a
 * generated node. The factory records five parameters and a void return. invoke unpacks receiver,
 * offset, destination array, start and length in descriptor order, runs the node for its effect,
 * and returns the guest null.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Reads {@code length} bytes from a buffer like instance. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readBuffer(Object, long, byte[], int, int)}
 * for details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBuffer__LJLII extends JavaSubstitution {
    /**
     * "V" marks a void return. "[B" is a byte array, and the two "I" entries are the int start and
     * length.
     */
    private static final Factory FACTORY = new Factory("readBuffer", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V",
            new String[]{"Ljava/lang/Object;", "J", "[B", "I", "I"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBuffer__LJLII::new);
    /**
     * Truffle child from the generated ReadBufferNodeGen; it does the copying.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBuffer node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBuffer__LJLII() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        long offset = (long) args[1];
        // The destination array is a guest StaticObject and is handed to the node as is.
        StaticObject buffer = (StaticObject) args[2];
        int start = (int) args[3];
        // start and length must be boxed Integers. A Long such as 4L fails the cast instead of
        // narrowing.
        int length = (int) args[4];
        node.execute(receiver, offset, buffer, start, length);
        // invoke must return an Object even though the guest method is void, so StaticObject.NULL
        // stands in for no value.
        return StaticObject.NULL;
    }
}
