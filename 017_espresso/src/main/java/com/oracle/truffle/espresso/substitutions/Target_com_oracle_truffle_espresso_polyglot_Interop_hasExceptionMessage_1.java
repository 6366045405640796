/*
 * Delegates a substituted hasExceptionMessage call to the matching static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. The shared Factory records the signature
 * and creates instances, and invoke casts the one argument to StaticObject before forwarding it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionMessage_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Z gives a boolean result, and the one parameter is Object.
            super(
                "hasExceptionMessage",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionMessage_1(meta);
        }
    }

    /**
     * The Meta parameter is discarded because nothing in invoke needs it.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionMessage_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Throws ClassCastException for input that is not a StaticObject.
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasExceptionMessage(arg0);
    }
}
