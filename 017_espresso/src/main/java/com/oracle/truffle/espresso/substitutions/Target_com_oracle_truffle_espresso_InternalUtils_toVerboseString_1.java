/*
 * Routes the `toVerboseString` method of the InternalUtils target through the generic
 * `Substitutor` interface. A shared `Factory` states the method name, owner and descriptors, and
 * builds instances for a `Meta`. `invoke` takes the sole argument, which is declared as any
 * `java.lang.Object`, and passes it to the static target method, which produces a string.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_InternalUtils_toVerboseString_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_InternalUtils_toVerboseString_1.Factory factory = new Target_com_oracle_truffle_espresso_InternalUtils_toVerboseString_1.Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The parameter is declared as `java.lang.Object` and the result as
            // `java.lang.String`.
            super("toVerboseString", "Target_com_oracle_truffle_espresso_InternalUtils", "Ljava/lang/String;", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_InternalUtils_toVerboseString_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_InternalUtils_toVerboseString_1(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_InternalUtils_toVerboseString_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Although the parameter type is `Object`, the value must still be a `StaticObject` at
        // runtime for this cast to succeed.
        StaticObject object = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_InternalUtils.toVerboseString(object);
    }
}
