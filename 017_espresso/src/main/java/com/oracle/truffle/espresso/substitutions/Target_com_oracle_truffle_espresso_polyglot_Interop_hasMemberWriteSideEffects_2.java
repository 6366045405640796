/*
 * Passes a substituted two-argument hasMemberWriteSideEffects call to the static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. A single Factory, created when the class
 * initializes, records the signature and builds instances that keep no Meta, and invoke casts both
 * entries and forwards them in order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberWriteSideEffects_2 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Declares a boolean result (Z) and two parameters, an Object followed by a String.
            super(
                "hasMemberWriteSideEffects",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;", "Ljava/lang/String;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberWriteSideEffects_2(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberWriteSideEffects_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        // The second argument, declared as String, is still cast to StaticObject, and a mismatch
        // in either entry throws ClassCastException.
        StaticObject arg1 = (StaticObject) arguments[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasMemberWriteSideEffects(arg0, arg1);
    }
}
