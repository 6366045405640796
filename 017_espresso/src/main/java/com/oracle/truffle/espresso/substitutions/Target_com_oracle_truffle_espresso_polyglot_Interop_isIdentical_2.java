/*
 * Adapts a two-argument invoke call to the static isIdentical method on the Interop target class,
 * passing both operands in array order. The singleton Factory names the method, declares two
 * Object parameters and a boolean result, and creates instances that ignore Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isIdentical_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isIdentical_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isIdentical_2.Factory();

    @Override
    public final Object invoke(Object[] args) {
        // The order matters: slot 0 becomes the first operand and slot 1 the second, matching the
        // two parameter descriptors in the Factory.
        StaticObject first = (StaticObject) args[0];
        StaticObject second = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isIdentical(first, second);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isIdentical_2(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isIdentical_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isIdentical", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isIdentical_2(meta);
        }
    }
}
