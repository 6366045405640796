/*
 * Exposes the `getPrimitiveFieldByteCount` method of the InternalUtils target through the generic
 * `Substitutor` interface. A single static `Factory` carries the method name, owner and
 * descriptors, and creates an instance per `Meta`. `invoke` reads one guest class object from the
 * argument array and forwards it to the static target method. The int it returns is boxed as an
 * `Object`.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_InternalUtils_getPrimitiveFieldByteCount_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_InternalUtils_getPrimitiveFieldByteCount_1.Factory factory = new Target_com_oracle_truffle_espresso_InternalUtils_getPrimitiveFieldByteCount_1.Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // In JVM descriptor form this is `(Ljava/lang/Class;)I`: one `Class` parameter, int
            // result.
            super("getPrimitiveFieldByteCount", "Target_com_oracle_truffle_espresso_InternalUtils", "I", new String[]{"Ljava/lang/Class;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            // Each call builds a new substitutor, while the factory itself stays shared.
            return new Target_com_oracle_truffle_espresso_InternalUtils_getPrimitiveFieldByteCount_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_InternalUtils_getPrimitiveFieldByteCount_1(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_InternalUtils_getPrimitiveFieldByteCount_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // The caller must put the guest `Class` object at index 0 as a `StaticObject`, or the cast
        // throws.
        StaticObject klass = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_InternalUtils.getPrimitiveFieldByteCount(klass);
    }
}
