/*
 * Forwards a substituted hasMetaObject call to the static helper of that name in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. One Factory, made once at class
 * initialization, holds the signature and creates instances, and invoke unpacks the single
 * argument and delegates.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasMetaObject_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptor Z declares a boolean result for one Object parameter.
            super(
                "hasMetaObject",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasMetaObject_1(meta);
        }
    }

    /**
     * Meta is accepted to fit Factory.create but is not kept.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasMetaObject_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // A first argument that is not a StaticObject throws ClassCastException.
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasMetaObject(arg0);
    }
}
