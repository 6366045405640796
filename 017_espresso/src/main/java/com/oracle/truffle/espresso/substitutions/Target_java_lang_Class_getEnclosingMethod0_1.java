/*
 * Passes getEnclosingMethod0 to Target_java_lang_Class with the Class argument and the Meta bound
 * at creation, and returns whatever the helper gives. A single static Factory carries the method
 * description and creates the instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Class_getEnclosingMethod0_1 extends Substitutor {
    private final Meta meta;

    private Target_java_lang_Class_getEnclosingMethod0_1(Meta meta) {
        this.meta = meta;
    }

    private static final Target_java_lang_Class_getEnclosingMethod0_1.Factory factory = new Target_java_lang_Class_getEnclosingMethod0_1.Factory();

    public static final Target_java_lang_Class_getEnclosingMethod0_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The declared result is an Object array rather than a reflective type, and invoke
            // returns the helper's value without checking it against this.
            super("getEnclosingMethod0", "Target_java_lang_Class", "[Ljava/lang/Object;", new String[]{"Ljava/lang/Class;"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Class_getEnclosingMethod0_1(meta);
        }
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        return Target_java_lang_Class.getEnclosingMethod0(clazz, meta);
    }
}
