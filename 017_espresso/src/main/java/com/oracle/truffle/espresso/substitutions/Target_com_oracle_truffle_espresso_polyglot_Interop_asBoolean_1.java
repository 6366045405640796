/*
 * Exposes the `asBoolean` conversion of the polyglot Interop target as a `Substitutor`. Each
 * instance remembers the `Meta` passed to `create` and supplies it to the target on every call,
 * alongside the single object argument taken from the argument array. One static `Factory`
 * declares the method name, owner and descriptors.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_asBoolean_1 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_asBoolean_1.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_asBoolean_1.Factory();

    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptor form is `(Ljava/lang/Object;)Z`: any object in, boolean out.
            super("asBoolean", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_asBoolean_1(meta);
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_asBoolean_1(Meta meta) {
        this.meta = meta;
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_asBoolean_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        // Both the unpacked argument and this instance's `Meta` go to the static target, and its
        // boolean comes back boxed.
        return Target_com_oracle_truffle_espresso_polyglot_Interop.asBoolean(object, meta);
    }
}
