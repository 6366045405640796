/*
 * Routes the guest call toDisplayString(Object, boolean), which returns an Object, to the host
 * helper. The instance keeps its Meta, unboxes the flag and passes all three values on, returning
 * the helper's result directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_toDisplayString_2 extends Substitutor {
    /**
     * Fixed at construction by Factory.create and forwarded to the helper as its last argument.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_toDisplayString_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        // The entry must be a boxed Boolean. Any other type throws ClassCastException, and a null
        // entry throws NullPointerException on unboxing.
        boolean allowSideEffects = (boolean) args[1]; // "Z" is for boolean type.
        return Target_com_oracle_truffle_espresso_polyglot_Interop.toDisplayString(object, allowSideEffects, meta);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptors list Object and Z as parameters and an Object reference as the
            // return, which invoke mirrors in its argument order.
            super("toDisplayString", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "Z"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_toDisplayString_2(meta);
        }
    }
}
