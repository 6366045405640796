/*
 * Routes the guest call removeArrayElement(Object, long), which returns void, to the host helper.
 * The instance keeps its Meta for the helper call, and because invoke must still return an Object,
 * it answers with StaticObject.NULL once the helper returns.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Interop_removeArrayElement_2 extends Substitutor {
    private final Meta meta;

    private Target_com_oracle_truffle_espresso_polyglot_Interop_removeArrayElement_2(Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject object = (StaticObject) args[0];
        // Unboxing requires a Long. Any other box type throws ClassCastException before the helper
        // runs.
        long index = (long) args[1]; // "J" is for long type.
        Target_com_oracle_truffle_espresso_polyglot_Interop.removeArrayElement(object, index, meta);
        // The guest method is declared V, so no helper value exists to return. StaticObject.NULL
        // fills the Object return slot.
        return StaticObject.NULL;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("removeArrayElement", "Target_com_oracle_truffle_espresso_polyglot_Interop", "V", new String[]{"Ljava/lang/Object;", "J"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_com_oracle_truffle_espresso_polyglot_Interop_removeArrayElement_2(meta);
        }
    }
}
