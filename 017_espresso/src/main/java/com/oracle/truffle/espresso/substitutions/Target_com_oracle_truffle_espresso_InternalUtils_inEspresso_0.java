/*
 * Wraps the argument-free `inEspresso` method of the InternalUtils target as a `Substitutor`. A
 * static `Factory` records its name, owner and descriptors, and creates instances per `Meta`.
 * `invoke` calls the target directly and returns its boolean result, boxed.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

public final class Target_com_oracle_truffle_espresso_InternalUtils_inEspresso_0 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_InternalUtils_inEspresso_0.Factory factory = new Target_com_oracle_truffle_espresso_InternalUtils_inEspresso_0.Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // `Z` is the JVM descriptor for boolean, and the empty parameter array declares no
            // arguments.
            super("inEspresso", "Target_com_oracle_truffle_espresso_InternalUtils", "Z", new String[]{}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_InternalUtils_inEspresso_0(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_InternalUtils_inEspresso_0(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_InternalUtils_inEspresso_0.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // The `args` array is never read here, so an array of any length, including empty, is
        // accepted.
        return Target_com_oracle_truffle_espresso_InternalUtils.inEspresso();
    }
}
