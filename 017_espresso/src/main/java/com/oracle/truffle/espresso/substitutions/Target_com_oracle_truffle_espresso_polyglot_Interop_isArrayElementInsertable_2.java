/*
 * Routes array-style invoke calls to the static isArrayElementInsertable method on the Interop
 * target class. Factory.create builds the instances, and the Meta it passes is dropped because the
 * forwarded call takes no Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementInsertable_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementInsertable_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementInsertable_2.Factory();

    @Override
    public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        // The cast to Long throws ClassCastException for any other box, such as Integer, and
        // unboxing a null throws NullPointerException. Callers must therefore supply a boxed Long,
        // matching descriptor "J".
        long index = (Long) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isArrayElementInsertable(obj, index);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementInsertable_2(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementInsertable_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // "Z" declares a boolean result and "J" a long index parameter.
            super("isArrayElementInsertable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "J"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isArrayElementInsertable_2(meta);
        }
    }
}
