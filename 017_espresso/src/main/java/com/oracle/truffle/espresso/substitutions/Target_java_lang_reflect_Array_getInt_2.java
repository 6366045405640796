package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_reflect_Array_getInt_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getInt", "Target_java_lang_reflect_Array", "I", new String[]{"Ljava/lang/Object;", "I"}, false);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_reflect_Array_getInt_2(meta);
        }
    }

    private Target_java_lang_reflect_Array_getInt_2(Meta meta) {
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
        // Each call returns a distinct object, and that object is what invoke later passes to
        // getInt as its last argument.
        return factory.create(this.meta);
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject array = (StaticObject) args[0];
        // A null args[1] throws NullPointerException on unboxing, and a non-Integer throws
        // ClassCastException.
        int index = (Integer) args[1];
        return Target_java_lang_reflect_Array.getInt(array, index, this.meta, this);
    }
}
