/*
 * Passes getProtectionDomain0 to Target_java_lang_Class with the Class argument and the Meta bound
 * at creation, and returns a ProtectionDomain as the Factory's descriptor declares. The shared
 * Factory is created once and builds one instance per Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Class_getProtectionDomain0_1 extends Substitutor {
    /**
     * Bound once in the constructor and passed to the helper on each invoke.
     */
    private final Meta meta;

    private Target_java_lang_Class_getProtectionDomain0_1(Meta meta) {
        this.meta = meta;
    }

    private static final Target_java_lang_Class_getProtectionDomain0_1.Factory factory = new Target_java_lang_Class_getProtectionDomain0_1.Factory();

    public static final Target_java_lang_Class_getProtectionDomain0_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The result descriptor is java.security.ProtectionDomain, and invoke does not check
            // the helper's value against it.
            super("getProtectionDomain0", "Target_java_lang_Class", "Ljava/security/ProtectionDomain;", new String[]{"Ljava/lang/Class;"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Class_getProtectionDomain0_1(meta);
        }
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        return Target_java_lang_Class.getProtectionDomain0(clazz, meta);
    }
}
