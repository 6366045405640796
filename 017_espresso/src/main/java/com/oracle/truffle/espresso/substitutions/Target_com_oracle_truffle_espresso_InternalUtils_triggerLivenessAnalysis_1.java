/*
 * Adapts the void `triggerLivenessAnalysis` method of the InternalUtils target to the
 * `Substitutor` form. Unlike the argument-only wrappers, each instance keeps the `Meta` it was
 * created with. `invoke` passes that `Meta` to the target together with the guest method object. A
 * `Factory` singleton supplies the name and descriptors and builds the instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_InternalUtils_triggerLivenessAnalysis_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_InternalUtils_triggerLivenessAnalysis_1.Factory factory = new Target_com_oracle_truffle_espresso_InternalUtils_triggerLivenessAnalysis_1.Factory();

    /**
     * Set once in the constructor from the `Meta` given to `create`, then passed on every
     * `invoke`.
     */
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // `V` marks a void result; the one parameter is a `java.lang.reflect.Method` object.
            super("triggerLivenessAnalysis", "Target_com_oracle_truffle_espresso_InternalUtils", "V", new String[]{"Ljava/lang/reflect/Method;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_InternalUtils_triggerLivenessAnalysis_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_InternalUtils_triggerLivenessAnalysis_1(Meta meta) {
        this.meta = meta;
    }

    public static final Target_com_oracle_truffle_espresso_InternalUtils_triggerLivenessAnalysis_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject method = (StaticObject) args[0];
        // The guest reflective `Method` object is forwarded along with the stored `Meta`.
        Target_com_oracle_truffle_espresso_InternalUtils.triggerLivenessAnalysis(method, meta);
        // `invoke` must return an `Object` even though the target is void, so it hands back the
        // `StaticObject.NULL` value.
        return StaticObject.NULL;
    }
}
