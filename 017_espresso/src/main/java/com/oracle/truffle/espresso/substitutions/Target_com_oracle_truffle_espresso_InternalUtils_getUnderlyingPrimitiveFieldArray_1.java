/*
 * Bridges `getUnderlyingPrimitiveFieldArray` on the InternalUtils target into the `Substitutor`
 * call shape. The one static `Factory` declares the method's name, owner and signature, and
 * `create` yields an instance bound to a `Meta`. Calls flow from `invoke`, which casts the first
 * argument to `StaticObject` and passes it straight to the static target method. The result goes
 * back without change.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_InternalUtils_getUnderlyingPrimitiveFieldArray_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_InternalUtils_getUnderlyingPrimitiveFieldArray_1.Factory factory = new Target_com_oracle_truffle_espresso_InternalUtils_getUnderlyingPrimitiveFieldArray_1.Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The return descriptor `[Ljava/lang/String;` names an array of `String`, and the
            // single parameter is a `java.lang.Class`.
            super("getUnderlyingPrimitiveFieldArray", "Target_com_oracle_truffle_espresso_InternalUtils", "[Ljava/lang/String;", new String[]{"Ljava/lang/Class;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_InternalUtils_getUnderlyingPrimitiveFieldArray_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_InternalUtils_getUnderlyingPrimitiveFieldArray_1(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_InternalUtils_getUnderlyingPrimitiveFieldArray_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Only index 0 is read; extra array entries are ignored, and a non-`StaticObject` value
        // throws `ClassCastException`.
        StaticObject klass = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_InternalUtils.getUnderlyingPrimitiveFieldArray(klass);
    }
}
