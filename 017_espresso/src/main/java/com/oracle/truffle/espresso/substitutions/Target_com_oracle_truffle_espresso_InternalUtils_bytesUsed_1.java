/*
 * Adapts the `bytesUsed` method of the InternalUtils target to the generic `Substitutor` call
 * form. One shared `Factory` holds the method's name, owner and JVM descriptors. Its `create`
 * method builds an instance for a given `Meta`. That instance's `invoke` takes the single argument
 * out of the object array and hands it to the static target method.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_InternalUtils_bytesUsed_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_InternalUtils_bytesUsed_1.Factory factory = new Target_com_oracle_truffle_espresso_InternalUtils_bytesUsed_1.Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptors read as a method taking a `java.lang.Class` and returning an int
            // (`I`).
            super("bytesUsed", "Target_com_oracle_truffle_espresso_InternalUtils", "I", new String[]{"Ljava/lang/Class;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_InternalUtils_bytesUsed_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_InternalUtils_bytesUsed_1(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_InternalUtils_bytesUsed_1.Factory getFactory() {
        // The same `Factory` is returned on every call, since the static field is built once at
        // class initialisation.
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Slot 0 must hold a `StaticObject`: any other value fails with `ClassCastException`, and
        // an empty array fails on the index.
        StaticObject klass = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_InternalUtils.bytesUsed(klass);
    }
}
