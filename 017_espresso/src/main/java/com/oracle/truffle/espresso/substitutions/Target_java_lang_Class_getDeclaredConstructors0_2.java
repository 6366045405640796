/*
 * Forwards getDeclaredConstructors0 to the static helper in Target_java_lang_Class. One shared
 * Factory describes the method by name and JVM descriptors and builds a substitutor per Meta. Each
 * substitutor's invoke unpacks the argument array and passes it to the helper with that Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Class_getDeclaredConstructors0_2 extends Substitutor {
    private final Meta meta;

    private Target_java_lang_Class_getDeclaredConstructors0_2(Meta meta) {
        this.meta = meta;
    }

    private static final Target_java_lang_Class_getDeclaredConstructors0_2.Factory factory = new Target_java_lang_Class_getDeclaredConstructors0_2.Factory();

    public static final Target_java_lang_Class_getDeclaredConstructors0_2.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The descriptors give a Constructor array result and the parameters Class then
            // boolean, which is the order in which invoke reads args.
            super("getDeclaredConstructors0", "Target_java_lang_Class", "[Ljava/lang/reflect/Constructor;", new String[]{"Ljava/lang/Class;","Z"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Class_getDeclaredConstructors0_2(meta);
        }
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        // Auto-unboxing throws if this element is null or not a Boolean, so the helper never runs
        // in that case.
        boolean publicOnly = (Boolean) args[1];
        return Target_java_lang_Class.getDeclaredConstructors0(clazz, publicOnly, meta);
    }
}
