/*
 * Adapts a two-argument invoke call to the static isMemberInsertable method on the Interop target
 * class, passing the receiver and the member name. The singleton Factory describes the method by
 * name and descriptors, and creates instances that drop their Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInsertable_2 extends Substitutor {
    private static final Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInsertable_2.Factory factory = new Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInsertable_2.Factory();

    @Override
    public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        // The member name is declared as java/lang/String in the descriptor but is read as a
        // StaticObject, so it stays in guest form when forwarded.
        StaticObject member = (StaticObject) args[1];
        return Target_com_oracle_truffle_espresso_polyglot_Interop.isMemberInsertable(obj, member);
    }

    private Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInsertable_2(Meta meta) {
    }

    public static final Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInsertable_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isMemberInsertable", "Target_com_oracle_truffle_espresso_polyglot_Interop", "Z", new String[]{"Ljava/lang/Object;", "Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_isMemberInsertable_2(meta);
        }
    }
}
