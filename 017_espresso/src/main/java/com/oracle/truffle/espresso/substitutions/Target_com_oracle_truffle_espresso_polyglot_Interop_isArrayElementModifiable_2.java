/*
 * Bridges invoke to the static isArrayElementModifiable method on the Interop target class,
 * reading the receiver from slot 0 and the long index from slot 1. The singleton Factory holds the
 * name and descriptors and creates instances whose Meta argument goes unused.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementModifiable_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementModifiable_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementModifiable_2.Factory();

    @Override
    public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        // Slot 1 must hold a boxed Long. A null, or a different numeric box, fails at the cast or
        // the unboxing before the target method is reached.
        long index = (Long) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isArrayElementModifiable(obj, index);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementModifiable_2(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementModifiable_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Descriptor "J" here is the JVM encoding of long, which the cast in invoke relies on.
            super("isArrayElementModifiable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "J"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementModifiable_2(meta);
        }
    }
}
