/*
 * Routes the guest call isNumber(Object), which returns a boolean, to the matching host helper.
 * invoke reads the single argument, casts it to StaticObject and returns the helper's answer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isNumber_1 extends Substitutor {
    private Target_com_oracle_truffle_espresso_polyglot_Interop_isNumber_1(Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // The argument array is positional, so the object sits at index 0. An entry of any other
        // type throws ClassCastException.
        StaticObject object = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isNumber(object);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isNumber", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            // A new substitutor is built on each create call, while the factory itself stays
            // shared.
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isNumber_1(meta);
        }
    }
}
