/*
 * Delegates a substituted hasExceptionCause call to the static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. One Factory, created at class
 * initialization and returned by getFactory, holds the signature and builds instances, and invoke
 * unpacks the single argument and forwards it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionCause_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptors are Z for a boolean result and one Object parameter.
            super(
                "hasExceptionCause",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionCause_1(meta);
        }
    }

    /**
     * No Meta is stored, as the helper call does not take one.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasExceptionCause_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasExceptionCause(arg0);
    }
}
