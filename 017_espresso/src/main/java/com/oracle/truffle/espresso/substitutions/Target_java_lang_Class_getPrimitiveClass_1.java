/*
 * Forwards getPrimitiveClass to Target_java_lang_Class with a String argument and the stored Meta,
 * and returns a Class. Unlike the other substitutors here, its only parameter is a String, not a
 * Class.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Class_getPrimitiveClass_1 extends Substitutor {
    private final Meta meta;

    private Target_java_lang_Class_getPrimitiveClass_1(Meta meta) {
        this.meta = meta;
    }

    private static final Target_java_lang_Class_getPrimitiveClass_1.Factory factory = new Target_java_lang_Class_getPrimitiveClass_1.Factory();

    public static final Target_java_lang_Class_getPrimitiveClass_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The final argument is false here, while the other factories shown, whose first
            // parameter is a Class, all pass true.
            super("getPrimitiveClass", "Target_java_lang_Class", "Ljava/lang/Class;", new String[]{"Ljava/lang/String;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Class_getPrimitiveClass_1(meta);
        }
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject name = (StaticObject) args[0];
        return Target_java_lang_Class.getPrimitiveClass(name, meta);
    }
}
