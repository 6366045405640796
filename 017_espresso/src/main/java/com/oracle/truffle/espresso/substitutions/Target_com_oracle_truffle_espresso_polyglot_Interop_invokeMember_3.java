/*
 * Adapts a three-argument guest call to the static invokeMember method on the Interop target
 * class. invoke unpacks the receiver, the member name and the argument array, then passes them on
 * with the Meta that Factory.create bound into the instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_invokeMember_3 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_invokeMember_3.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_invokeMember_3.Factory();
    private final Meta meta;

    @Override
    public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        // The descriptor declares this slot as java/lang/String, yet the code reads it as a
        // StaticObject, so invokeMember receives the name in its guest form.
        StaticObject identifier = (StaticObject) args[1];
        StaticObject arguments = (StaticObject) args[2];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.invokeMember(obj, identifier, arguments, this.meta);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_invokeMember_3(Meta meta) {
        this.meta = meta;
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_invokeMember_3.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The three parameter descriptors match slots 0, 1 and 2 of the array that invoke
            // reads, in that order.
            super("invokeMember", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_invokeMember_3(meta);
        }
    }
}
