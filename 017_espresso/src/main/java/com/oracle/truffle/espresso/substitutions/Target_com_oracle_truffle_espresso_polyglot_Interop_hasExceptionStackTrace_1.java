/*
 * Hands a substituted hasExceptionStackTrace call to the static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. A single Factory, built when the class
 * initializes, carries the signature and creates instances with no fields, and invoke casts the
 * argument and delegates.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionStackTrace_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The result descriptor is Z, a boolean, and the single parameter is Object.
            super(
                "hasExceptionStackTrace",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionStackTrace_1(meta);
        }
    }

    /**
     * Meta is taken only to match Factory.create and is not kept.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionStackTrace_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        // A non-StaticObject argument fails the cast above before the helper runs.
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasExceptionStackTrace(arg0);
    }
}
