/*
 * Routes the guest call readMember(Object, String), which returns an Object, to the host helper.
 * The instance stores its Meta and passes it with the receiver and the member name, returning the
 * helper's value directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_readMember_2 extends Substitutor {
    /**
     * Supplied once through Factory.create and forwarded on each call as the helper's third
     * argument.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_readMember_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        // The member name comes second, as in the descriptor list, and is passed on as a
        // StaticObject rather than a host String.
        StaticObject member = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.readMember(object, member, meta);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("readMember", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_readMember_2(meta);
        }
    }
}
