/*
 * Routes the guest call isMemberReadable(Object, String), which returns a boolean, to the matching
 * host helper. The shared Factory describes the signature and builds instances, and invoke
 * forwards the two unpacked arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberReadable_2 extends Substitutor {
    private Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberReadable_2(Meta meta) {
    }

    /**
     * Created once when the class initializes, so every getFactory call returns this same
     * instance.
     */
    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Index 0 holds the receiver and index 1 holds the member name, which matches the order of
        // the descriptor array below.
        StaticObject object = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isMemberReadable(object, member);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isMemberReadable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberReadable_2(meta);
        }
    }
}
