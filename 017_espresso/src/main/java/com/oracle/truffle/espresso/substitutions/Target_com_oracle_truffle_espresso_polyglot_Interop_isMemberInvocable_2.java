/*
 * Adapts a two-argument invoke call to the static isMemberInvocable method on the Interop target
 * class, forwarding the receiver and the member name. The singleton Factory records the name and
 * descriptors, and its create method builds instances that ignore Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInvocable_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInvocable_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInvocable_2.Factory();

    @Override
    public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        // Slot 1 holds the member name as a guest String object; a non-StaticObject value there
        // throws ClassCastException.
        StaticObject member = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isMemberInvocable(obj, member);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInvocable_2(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInvocable_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isMemberInvocable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInvocable_2(meta);
        }
    }
}
