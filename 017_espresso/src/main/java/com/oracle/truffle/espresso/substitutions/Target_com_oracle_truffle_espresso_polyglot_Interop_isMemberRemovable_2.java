/*
 * Routes the guest call isMemberRemovable(Object, String), which returns a boolean, to the host
 * helper of the same name. The Factory supplies the signature and creates instances, and invoke
 * casts the two positional arguments and forwards them.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberRemovable_2 extends Substitutor {
    private Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberRemovable_2(Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        StaticObject member = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isMemberRemovable(object, member);
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptors declare one Object and one String parameter with return type Z.
            // invoke passes the helper's boolean back as its result.
            super("isMemberRemovable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberRemovable_2(meta);
        }
    }
}
