/*
 * Bridges invoke to the static isArrayElementReadable method on the Interop target class: the
 * receiver comes from slot 0 and the long index from slot 1. Factory.create supplies instances
 * whose Meta parameter is ignored.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementReadable_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementReadable_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementReadable_2.Factory();

    @Override
    public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        // A null or non-Long value in slot 1 throws during the cast or unboxing, so no partial
        // call happens.
        long index = (Long) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isArrayElementReadable(obj, index);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementReadable_2(Meta meta) {
    }

    /**
     * Every call returns the single Factory created in the static initializer, since its
     * constructor is private.
     */
    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementReadable_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isArrayElementReadable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "J"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementReadable_2(meta);
        }
    }
}
