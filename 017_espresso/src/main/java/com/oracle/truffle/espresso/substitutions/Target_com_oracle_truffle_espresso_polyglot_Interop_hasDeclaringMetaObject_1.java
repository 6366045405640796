/*
 * Forwards a substituted hasDeclaringMetaObject call to the static helper of that name in
 * Target_com_oracle_truffle_espresso_polyglot_Interop. A single Factory, created once, supplies
 * the signature and builds instances whose invoke casts the one argument and delegates.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_hasDeclaringMetaObject_1 extends Substitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // Z marks a boolean result, and the lone parameter is Object.
            super(
                "hasDeclaringMetaObject",
                "Target_com_oracle_truffle_espresso_polyglot_Interop",
                "Z",
                new String[] { "Ljava/lang/Object;" },
                false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_hasDeclaringMetaObject_1(meta);
        }
    }

    /**
     * Meta is ignored here because the delegated call needs only the object.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_hasDeclaringMetaObject_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        // If the helper returns a primitive boolean, Java boxes it to fit the Object return type.
        return Target_com_oracle_truffle_espresso_polyglot_Interop.hasDeclaringMetaObject(arg0);
    }
}
