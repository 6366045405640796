/*
 * Forwards a substituted one-argument getMetaObject call to the static getMetaObject helper of
 * Target_com_oracle_truffle_espresso_polyglot_Interop. A single Factory, created when the class
 * initializes, carries the signature and builds instances that keep the given Meta for each call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaObject_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Gives the name and owning class, then JVM descriptors: an Object result and one
            // Object parameter.
            super(
                "getMetaObject",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Ljava/lang/Object;",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaObject_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaObject_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // A first argument that is not a StaticObject makes this cast throw ClassCastException.
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.getMetaObject(arg0, meta);
    }
}
