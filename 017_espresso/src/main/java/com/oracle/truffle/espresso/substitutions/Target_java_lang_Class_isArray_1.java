/*
 * Forwards isArray to Target_java_lang_Class with only the Class argument and returns a boolean
 * result, as the Z descriptor declares.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Class_isArray_1 extends Substitutor {
    /**
     * Meta is taken to fit Factory.create and then dropped, since isArray needs only the Class.
     */
    private Target_java_lang_Class_isArray_1(Meta meta) {}

    private static final Target_java_lang_Class_isArray_1.Factory factory = new Target_java_lang_Class_isArray_1.Factory();

    public static final Target_java_lang_Class_isArray_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("isArray", "Target_java_lang_Class", "Z", new String[]{"Ljava/lang/Class;"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Class_isArray_1(meta);
        }
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        // A boolean result reaches the caller boxed as a Boolean, because invoke returns Object.
        return Target_java_lang_Class.isArray(clazz);
    }
}
