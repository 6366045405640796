/*
 * Forwards a one-argument invoke call to the static isExceptionIncompleteSource method on the
 * Interop target class, adding the Meta captured at construction. The singleton Factory names the
 * method and its descriptors and binds each new instance to the Meta given to create.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isExceptionIncompleteSource_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isExceptionIncompleteSource_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isExceptionIncompleteSource_1.Factory();
    /**
     * Set once by the constructor from Factory.create, and passed unchanged to every forwarded
     * call.
     */
    private final Meta meta;

    @Override
    public final Object invoke(Object[] args) {
        // Slot 0 must be a StaticObject; anything else fails the cast with ClassCastException.
        StaticObject obj = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isExceptionIncompleteSource(obj, this.meta);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isExceptionIncompleteSource_1(Meta meta) {
        this.meta = meta;
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isExceptionIncompleteSource_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isExceptionIncompleteSource", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isExceptionIncompleteSource_1(meta);
        }
    }
}
