/*
 * Adapts a reflective boolean read from an array to Target_java_lang_reflect_Array.getBoolean. It
 * passes the array, the int index, the Meta and the substitutor itself. The static Factory
 * describes the target as taking an Object and an int and returning Z. shouldSplit returns true,
 * and split builds a new instance through the same factory with the same Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_reflect_Array_getBoolean_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getBoolean", "Target_java_lang_reflect_Array", "Z", new String[]{"Ljava/lang/Object;", "I"}, false);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_reflect_Array_getBoolean_2(meta);
        }
    }

    private Target_java_lang_reflect_Array_getBoolean_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final boolean shouldSplit() {
        return true;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Substitutor split() {
        // Each split copy is a distinct object, so the reference that invoke passes as the
        // delegate's last argument differs between copies.
        return factory.create(this.meta);
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject array = (StaticObject) args[0];
        // If args[1] is null, unboxing throws NullPointerException; if it is not an Integer, the
        // cast throws ClassCastException.
        int index = (Integer) args[1];
        return Target_java_lang_reflect_Array.getBoolean(array, index, this.meta, this);
    }
}
