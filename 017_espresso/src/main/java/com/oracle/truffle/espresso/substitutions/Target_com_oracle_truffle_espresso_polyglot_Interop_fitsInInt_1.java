/*
 * Forwards a one-argument fitsInInt call to the static fitsInInt on
 * Target_com_oracle_truffle_espresso_polyglot_Interop. The shared Factory builds instances through
 * create, and invoke unpacks the single argument and delegates.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInInt_1 extends Substitutor {

    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInInt_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInInt_1.Factory();

    /**
     * The Meta is accepted but not stored, because invoke never needs it.
     */
    private Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInInt_1(Meta meta) {
    }

    public static Factory getFactory() { return factory; }

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // "Z" is the JVM descriptor for a boolean return, and the single parameter is an
            // Object.
            super("fitsInInt", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[] {"Ljava/lang/Object;"}, false);
        }

        @Override
        public Substitutor create(Meta m) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_fitsInInt_1(m);
        }
    }

    @Override
    public Object invoke(Object[] args) {
        // The only argument is at args[0]. It must be a StaticObject, or the cast throws.
        StaticObject object = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.fitsInInt(object);
    }
}
