/*
 * Routes the guest call isMetaInstance(Object, Object), which returns a boolean, to the host
 * helper. Unlike the member checks, this bridge keeps the Meta it was created with and passes it
 * to the helper as a third argument on every call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaInstance_2 extends Substitutor {
    /**
     * Bound at construction through Factory.create, so each instance serves exactly one Meta.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaInstance_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        // The second argument is the type the first is tested against. Both are declared as Object
        // in the descriptors and are cast to StaticObject here.
        StaticObject type = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isMetaInstance(object, type, meta);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isMetaInstance", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isMetaInstance_2(meta);
        }
    }
}
