/*
 * Adapts a two-argument guest call to the static instantiate method on the Interop target class.
 * invoke unpacks the argument array and forwards both values together with the Meta stored at
 * construction. The nested singleton Factory records the method name and JVM descriptors, and
 * creates instances bound to a given Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_instantiate_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_instantiate_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_instantiate_2.Factory();
    private final Meta meta;

    @Override
    public final Object invoke(Object[] args) {
        // Arguments arrive in descriptor order: slot 0 is the receiver and slot 1 the guest Object
        // array. A value that is not a StaticObject fails the cast with ClassCastException before
        // instantiate runs.
        StaticObject obj = (StaticObject) args[0];
        StaticObject arguments = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.instantiate(obj, arguments, this.meta);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_instantiate_2(Meta meta) {
        this.meta = meta;
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_instantiate_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The return descriptor "Ljava/lang/Object;" and the parameter descriptors must line
            // up with the casts in invoke, index for index.
            super("instantiate", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_instantiate_2(meta);
        }
    }
}
