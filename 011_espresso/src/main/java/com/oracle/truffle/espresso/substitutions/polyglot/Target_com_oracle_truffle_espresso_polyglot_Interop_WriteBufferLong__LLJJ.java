/*
 * Routes calls of the guest method writeBufferLong on Interop to a Truffle node: invoke unboxes
 * two object references and two longs from the args array, hands them to a WriteBufferLong child
 * node, and returns StaticObject.NULL because the method returns void.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferLong__LLJJ extends JavaSubstitution {

    /**
     * Both trailing descriptors are J, so the signature is (Object, ByteOrder, long, long) and
     * slots 2 and 3 of args must both hold boxed Long values.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("writeBufferLong",
            "Lcom/oracle/truffle/espresso/polyglot/Interop;", "V",
            new String[]{"Ljava/lang/Object;", "Ljava/nio/ByteOrder;", "J", "J"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferLong__LLJJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Interop_WriteBufferLong__LLJJ() {
        super(FACTORY);
    }

    /**
     * Declared as a Truffle child so the framework adopts it into this node tree; each instance of
     * the class gets its own node from the generated factory.
     */
    private @Node.Child com.oracle.truffle.espresso.substitutions.polyglot.Target_com_oracle_truffle_espresso_polyglot_Interop.WriteBufferLong node = Target_com_oracle_truffle_espresso_polyglot_InteropFactory.WriteBufferLongNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject receiver = (StaticObject) args[0];
        StaticObject arg0 = (StaticObject) args[1];
        long arg1 = ((Long) args[2]).longValue();
        // Slot 3 is unboxed the same way as slot 2; a null there throws NullPointerException, and
        // an Integer there throws ClassCastException rather than being widened.
        long arg2 = ((Long) args[3]).longValue();
        node.execute(receiver, arg0, arg1, arg2);
        return StaticObject.NULL;
    }
}
