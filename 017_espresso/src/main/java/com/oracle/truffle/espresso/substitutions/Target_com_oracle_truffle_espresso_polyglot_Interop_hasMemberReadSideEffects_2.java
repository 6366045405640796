/*
 * Passes a substituted two-argument hasMemberReadSideEffects call to the static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. One Factory, created at class
 * initialization, records the signature and builds instances that keep no Meta, and invoke casts
 * both array entries and forwards them in order.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberReadSideEffects_2 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Declares a boolean result (Z) and two parameters, an Object and then a String.
            super(
                "hasMemberReadSideEffects",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;", "Ljava/lang/String;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberReadSideEffects_2(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasMemberReadSideEffects_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        // The String-typed second argument also arrives as a StaticObject, and either cast fails
        // with ClassCastException on other types.
        StaticObject arg1 = (StaticObject) arguments[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasMemberReadSideEffects(arg0, arg1);
    }
}
