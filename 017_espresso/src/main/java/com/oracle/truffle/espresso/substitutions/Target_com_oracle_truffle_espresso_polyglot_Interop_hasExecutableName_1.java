/*
 * Hands a substituted hasExecutableName call to the static helper of that name in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. One Factory made at class initialization
 * describes the signature and builds instances with no fields, whose invoke forwards the single
 * argument.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasExecutableName_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Declares a boolean result (Z) and one Object parameter.
            super(
                "hasExecutableName",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasExecutableName_1(meta);
        }
    }

    /**
     * The Meta is not stored because the helper call takes only the object.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasExecutableName_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // A first argument that is not a StaticObject throws ClassCastException here.
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasExecutableName(arg0);
    }
}
