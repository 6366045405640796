/*
 * Maps the guest readBufferFloat(Object, ByteOrder, long) on the Interop class onto a generated
 * node. FACTORY keeps the signature and a constructor reference, exposed through getFactory.
 * invoke splits the argument array into receiver, byte order and offset, and the node's float
 * result is returned boxed.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * Reads a Java float from a buffer like instance. See
 * {@linkplain com.oracle.truffle.api.interop.InteropLibrary#readBufferFloat(Object, ByteOrder, long)}
 * for details.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferFloat__LLJ extends JavaSubstitution {
    /**
     * "F" is the float return descriptor. The three parameter entries give the order that invoke
     * reads from args.
     */
    private static final Factory FACTORY = new Factory("readBufferFloat", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "F",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferFloat__LLJ::new);
    /**
     * Child node from the generated ReadBufferFloatNodeGen that performs the read, adopted into
     * this substitution's tree.
     */
    @Node.Child
    private Target_com_oracle_truffle_espresso_polyglot_Interop.ReadBufferFloat node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.ReadBufferFloatNodeGen.create();

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_ReadBufferFloat__LLJ() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        // The guest byte-order object goes to the node unchanged as a StaticObject.
        StaticObject byteOrder = (StaticObject) args[1];
        // Only a boxed Long unboxes here; an Integer offset such as 8 throws rather than becoming
        // 8L.
        long offset = (long) args[2];
        return node.execute(receiver, byteOrder, offset);
    }
}
