/*
 * Routes calls of the guest method writeBufferShort on Interop to a Truffle node: invoke unboxes
 * two object references, a long and a short from the args array, hands them to a WriteBufferShort
 * child node, and returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferShort__LLJL extends JavaSubstitution {

    /**
     * The last descriptor is S, so the signature is (Object, ByteOrder, long, short), and slot 3
     * must hold a boxed Short.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("writeBufferShort",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J", "S"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferShort__LLJL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferShort__LLJL() {
        super(FACTORY);
    }

    /**
     * A Truffle child, built by the generated node class once for each instance of this
     * substitution.
     */
    private @Node.Child com.oracle.truffle.espresso.substitutions.polyglot.Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferShort node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferShortNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        StaticObject arg0 = (StaticObject) args[1];
        long arg1 = ((Long) args[2]).longValue();
        // Slot 3 needs exactly a boxed Short: an Integer holding a small value still throws
        // ClassCastException, and null throws NullPointerException.
        short arg2 = ((Short) args[3]).shortValue();
        node.execute(receiver, arg0, arg1, arg2);
        return StaticObject.NULL;
    }
}
