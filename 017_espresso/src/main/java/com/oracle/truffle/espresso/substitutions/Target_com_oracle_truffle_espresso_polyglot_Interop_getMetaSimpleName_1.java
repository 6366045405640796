/*
 * Routes a substituted getMetaSimpleName call to the matching static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. getFactory hands out one Factory created at
 * class initialization, and each Substitutor it creates stores the Meta it was given so invoke can
 * pass it on.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaSimpleName_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Declares an Object result and one Object parameter as JVM descriptors.
            super(
                "getMetaSimpleName",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Ljava/lang/Object;",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaSimpleName_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaSimpleName_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Fails with ClassCastException unless the argument is a StaticObject.
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.getMetaSimpleName(arg0, meta);
    }
}
