/*
 * Routes the guest call removeMember(Object, String), which returns void, to the host helper. The
 * stored Meta is passed along with the receiver and the member name, and invoke returns
 * StaticObject.NULL after the helper finishes.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_removeMember_2 extends Substitutor {
    /**
     * Bound at construction and used only as the helper's third argument.
     */
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_removeMember_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        Target_com_oracle_truffle_espresso_polyglot_Interop.removeMember(object, member, meta);
        // Because of the V return descriptor, this is a placeholder return value. It is reached
        // only if the helper completes without throwing.
        return StaticObject.NULL;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("removeMember", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_removeMember_2(meta);
        }
    }
}
