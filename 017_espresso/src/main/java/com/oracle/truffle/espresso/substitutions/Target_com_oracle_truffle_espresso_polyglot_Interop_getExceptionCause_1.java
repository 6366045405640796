/*
 * Forwards getExceptionCause on one object to the static getExceptionCause on
 * Target_com_oracle_truffle_espresso_polyglot_Interop, along with the Meta kept from construction.
 * The shared Factory builds one instance for each Meta through create, and invoke unpacks the
 * single argument and delegates.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionCause_1 extends Substitutor {

    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionCause_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionCause_1.Factory();

    /**
     * This is the Meta supplied to create. Each invoke passes it to the delegate.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionCause_1(Meta meta) {
        this.meta = meta;
    }

    public static Factory getFactory() { return factory; }

    public static final class Factory extends Substitutor.Factory {

        private Factory() {
            // Both the return and the single parameter are declared as Object in JVM descriptor
            // form.
            super("getExceptionCause", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[] {"Ljava/lang/Object;"}, false);
        }

        @Override
        public Substitutor create(Meta m) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_getExceptionCause_1(m);
        }
    }

    @Override
    public Object invoke(Object[] args) {
        // The only argument is at args[0]. It must be a StaticObject, or the cast throws before
        // delegation.
        StaticObject object = (StaticObject) args[0];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.getExceptionCause(object, meta);
    }
}
