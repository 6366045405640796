/*
 * Routes the guest call isMemberModifiable(Object, String), which returns a boolean, to the host
 * helper of the same name. The nested Factory describes that signature with type descriptors and
 * creates one instance per Meta. invoke unpacks the positional argument array and forwards both
 * values.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberModifiable_2 extends Substitutor {
    private Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberModifiable_2(Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        // Entries are read in the order the descriptors list them: the receiver object at index 0,
        // then the member name. Any entry that is not a StaticObject throws ClassCastException.
        StaticObject object = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isMemberModifiable(object, member);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isMemberModifiable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberModifiable_2(meta);
        }
    }
}
