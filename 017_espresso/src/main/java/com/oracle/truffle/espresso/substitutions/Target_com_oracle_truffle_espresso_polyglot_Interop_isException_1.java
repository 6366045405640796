/*
 * Forwards a one-argument invoke call to the static isException method on the Interop target
 * class. The singleton Factory records the name and descriptors, and creates instances whose Meta
 * argument is not kept.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isException_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isException_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isException_1.Factory();

    @Override
    public final Object invoke(Object[] args) {
        // The receiver is taken from slot 0, and a non-StaticObject value there throws
        // ClassCastException before isException runs.
        StaticObject obj = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isException(obj);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isException_1(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isException_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isException", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isException_1(meta);
        }
    }
}
