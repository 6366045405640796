/*
 * Forwards a substituted identityHashCode call to the static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. One Factory, created at class
 * initialization, holds the signature and builds instances that keep their Meta, and invoke passes
 * the object and that Meta to the helper.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_identityHashCode_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super(
                "identityHashCode",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "I",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_identityHashCode_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_identityHashCode_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        // If the helper returns an int, Java boxes it to an Integer to fit the Object return type.
        return Target_com_oracle_truffle_espresso_polyglot_Interop.identityHashCode(arg0, meta);
    }
}
