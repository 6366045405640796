/*
 * Forwards a substituted hasMembers call to the static helper in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. A single Factory built at class
 * initialization holds the signature and creates instances, and invoke casts the one argument
 * before delegating.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasMembers_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Z declares a boolean result, and the only parameter is Object.
            super(
                "hasMembers",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasMembers_1(meta);
        }
    }

    /**
     * The given Meta is dropped because the helper needs only the object.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasMembers_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasMembers(arg0);
    }
}
