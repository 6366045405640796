/*
 * Routes a substituted getMetaQualifiedName call to the static helper of the same name in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. The shared Factory, built once at class
 * initialization, describes the signature and creates instances holding a Meta, which invoke
 * forwards with the object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaQualifiedName_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The JVM descriptors here declare an Object result and a single Object parameter.
            super(
                "getMetaQualifiedName",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Ljava/lang/Object;",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaQualifiedName_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_getMetaQualifiedName_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Only arguments[0] is read, and it must be a StaticObject or the cast fails.
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.getMetaQualifiedName(arg0, meta);
    }
}
