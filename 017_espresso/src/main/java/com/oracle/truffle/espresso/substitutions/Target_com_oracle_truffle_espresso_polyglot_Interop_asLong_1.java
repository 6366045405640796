/*
 * Exposes the `asLong` conversion of the polyglot Interop target as a `Substitutor`. `create` on
 * the shared `Factory` returns an instance holding the given `Meta`. `invoke` hands that `Meta`
 * and the first argument, cast to `StaticObject`, to the static target. The target's long is
 * returned boxed.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_asLong_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_asLong_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_asLong_1.Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // `J` is the JVM descriptor for a long result, and the parameter is any
            // `java.lang.Object`.
            super("asLong", "Target_com_oracle_truffle_espresso_polyglot_Interop", "J", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_asLong_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_asLong_1(Meta meta) {
        // Every conversion through this instance uses the `Meta` captured here.
        this.meta = meta;
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_asLong_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slot 0 must hold a `StaticObject`; other entries of the array are ignored.
        StaticObject object = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.asLong(object, meta);
    }
}
