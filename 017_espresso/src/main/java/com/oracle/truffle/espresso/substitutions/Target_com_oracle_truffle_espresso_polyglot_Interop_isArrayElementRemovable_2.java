/*
 * Forwards invoke calls to the static isArrayElementRemovable method on the Interop target class,
 * unpacking a receiver and a long index. The nested Factory describes the method by name and
 * descriptors, and builds instances through create.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementRemovable_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementRemovable_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementRemovable_2.Factory();

    @Override
    public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        // Unboxing requires exactly a Long: null gives NullPointerException and another box type
        // gives ClassCastException.
        long index = (Long) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isArrayElementRemovable(obj, index);
    }

    /**
     * The Meta parameter is accepted only to fit Factory.create and is not stored, because the
     * forwarded call takes no Meta.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementRemovable_2(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementRemovable_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isArrayElementRemovable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "J"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementRemovable_2(meta);
        }
    }
}
