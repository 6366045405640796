/*
 * Routes the guest call throwException(Object), declared to return a RuntimeException, to the host
 * helper. invoke casts the single argument, passes it with the stored Meta, and returns whatever
 * value the helper produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_throwException_1 extends Substitutor {
    /**
     * Provided by Factory.create and passed to the helper on each call.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_throwException_1(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.throwException(object, meta);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The return descriptor names RuntimeException, so the guest signature returns an
            // exception object rather than void.
            super("throwException", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/RuntimeException;", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_throwException_1(meta);
        }
    }
}
