/*
 * Forwards a substituted one-argument getMembers call to the static getMembers helper of
 * Target_com_oracle_truffle_espresso_polyglot_Interop. One Factory, made at class initialization,
 * holds the signature and creates instances bound to a Meta, which invoke passes along with the
 * object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_getMembers_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Gives the name, the owning class, then the signature in JVM descriptor form: an
            // Object result and one Object parameter.
            super(
                "getMembers",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Ljava/lang/Object;",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_getMembers_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_getMembers_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Throws ClassCastException if the first argument is not a StaticObject.
        StaticObject arg0 = (StaticObject) arguments[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.getMembers(arg0, meta);
    }
}
