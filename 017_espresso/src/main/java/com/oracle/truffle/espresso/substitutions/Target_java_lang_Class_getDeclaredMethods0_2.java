/*
 * Sends getDeclaredMethods0 to Target_java_lang_Class. invoke casts the first element of args to
 * StaticObject, unboxes the second as the publicOnly flag, and returns the helper's result
 * computed with the stored Meta. Each Factory.create call yields a new instance bound to its Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Class_getDeclaredMethods0_2 extends Substitutor {
    private final Meta meta;

    private Target_java_lang_Class_getDeclaredMethods0_2(Meta meta) {
        this.meta = meta;
    }

    /**
     * Built eagerly at class load through the private Factory constructor, so getFactory always
     * returns this same object.
     */
    private static final Target_java_lang_Class_getDeclaredMethods0_2.Factory factory = new Target_java_lang_Class_getDeclaredMethods0_2.Factory();

    public static final Target_java_lang_Class_getDeclaredMethods0_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("getDeclaredMethods0", "Target_java_lang_Class", "[Ljava/lang/reflect/Method;", new String[]{"Ljava/lang/Class;","Z"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Class_getDeclaredMethods0_2(meta);
        }
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        boolean publicOnly = (Boolean) args[1];
        return Target_java_lang_Class.getDeclaredMethods0(clazz, publicOnly, meta);
    }
}
