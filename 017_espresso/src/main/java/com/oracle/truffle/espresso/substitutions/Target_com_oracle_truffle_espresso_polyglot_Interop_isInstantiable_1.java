/*
 * Forwards a one-argument invoke call to the static isInstantiable method on the Interop target
 * class. The singleton Factory supplies the name and descriptors and creates instances whose Meta
 * argument goes unused.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isInstantiable_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isInstantiable_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isInstantiable_1.Factory();

    @Override
    public final Object invoke(Object[] args) {
        // A value in slot 0 that is not a StaticObject fails the cast with ClassCastException.
        StaticObject obj = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isInstantiable(obj);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isInstantiable_1(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isInstantiable_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isInstantiable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isInstantiable_1(meta);
        }
    }
}
