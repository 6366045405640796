/*
 * Routes the one-argument guest call isMetaObject(Object), which returns a boolean, to the host
 * helper. The Factory records the signature and creates instances, and invoke casts the single
 * argument and forwards it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaObject_1 extends Substitutor {
    private Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaObject_1(Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only index 0 is read, because the descriptor array lists a single parameter. A
        // non-StaticObject entry throws ClassCastException.
        StaticObject object = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isMetaObject(object);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isMetaObject", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaObject_1(meta);
        }
    }
}
