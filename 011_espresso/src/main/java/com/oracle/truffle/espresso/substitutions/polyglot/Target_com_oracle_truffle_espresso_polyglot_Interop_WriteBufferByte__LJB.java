/*
 * Connects the guest method Interop.writeBufferByte(Object, long, byte), which returns void, to a
 * host implementation. FACTORY describes the guest method and builds instances, each with its own
 * WriteBufferByte child node. invoke unboxes the offset and the byte and passes them with the
 * receiver to the node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferByte__LJB extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("writeBufferByte", "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V", new String[]{"Ljava/lang/Object;", "J", "B"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferByte__LJB::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    @Node.Child private Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferByte node;

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferByte__LJB() {
        super(FACTORY);
        this.node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferByteNodeGen.create();
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject receiver = (StaticObject) args[0];
        // The offset and value arrive boxed as Long and Byte, matching descriptors J and B. An
        // Integer in the value slot would fail the byte cast with ClassCastException.
        final long offset = (long) args[1];
        final byte value = (byte) args[2];
        node.execute(receiver, offset, value);
        // Returns the guest null because the guest method is void while invoke must return an
        // Object.
        return StaticObject.NULL;
    }

}
