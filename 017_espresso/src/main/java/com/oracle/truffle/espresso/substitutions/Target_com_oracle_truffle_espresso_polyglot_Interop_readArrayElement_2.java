/*
 * Routes the guest call readArrayElement(Object, long), which returns an Object, to the host
 * helper. The instance keeps the Meta it was created with and passes it along with the object and
 * the index, returning whatever element the helper produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_readArrayElement_2 extends Substitutor {
    /**
     * Fixed at construction by Factory.create and supplied to the helper on every read.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_readArrayElement_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        // The boxed entry must be a Long. A boxed Integer here throws ClassCastException instead
        // of widening.
        long index = (long) args[1]; // "J" is for long type.
        return Target_com_oracle_truffle_espresso_polyglot_Interop.readArrayElement(object, index, meta);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The return descriptor is an Object reference, so invoke hands back the helper's
            // value without conversion.
            super("readArrayElement", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "J"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_readArrayElement_2(meta);
        }
    }
}
