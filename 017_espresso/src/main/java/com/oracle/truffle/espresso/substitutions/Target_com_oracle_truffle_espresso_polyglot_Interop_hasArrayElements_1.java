/*
 * Forwards a substituted hasArrayElements call to the static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. One Factory, made at class initialization,
 * records the signature and creates instances, and invoke casts the single argument and delegates.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasArrayElements_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The result descriptor Z is boolean, and the only parameter is Object.
            super(
                "hasArrayElements",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasArrayElements_1(meta);
        }
    }

    /**
     * The Meta is accepted to fit Factory.create but is not kept, since the helper takes only the
     * object.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasArrayElements_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasArrayElements(arg0);
    }
}
