/*
 * Forwards a one-argument invoke call to the static isBoolean method on the Interop target class.
 * The singleton Factory names the method, declares a boolean result and one Object parameter, and
 * creates instances that ignore the Meta they receive.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isBoolean_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isBoolean_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isBoolean_1.Factory();

    @Override
    public final Object invoke(Object[] args) {
        // Only slot 0 is read, so any extra entries in the array are ignored, while an empty array
        // throws ArrayIndexOutOfBoundsException.
        StaticObject obj = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isBoolean(obj);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isBoolean_1(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isBoolean_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isBoolean", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isBoolean_1(meta);
        }
    }
}
