/*
 * Forwards getDeclaringClass0 to Target_java_lang_Class with only the Class argument. Unlike the
 * substitutors that hold a Meta, none reaches this helper.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Class_getDeclaringClass0_1 extends Substitutor {
    /**
     * Meta is accepted to match the new call in Factory.create and is then discarded, since the
     * helper call needs only the Class.
     */
    private Target_java_lang_Class_getDeclaringClass0_1(Meta meta) {}

    private static final Target_java_lang_Class_getDeclaringClass0_1.Factory factory = new Target_java_lang_Class_getDeclaringClass0_1.Factory();

    public static final Target_java_lang_Class_getDeclaringClass0_1.Factory getFactory() {
        return factory;
    }

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // The result and the single parameter are both Class descriptors.
            super("getDeclaringClass0", "Target_java_lang_Class", "Ljava/lang/Class;", new String[]{"Ljava/lang/Class;"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Class_getDeclaringClass0_1(meta);
        }
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject clazz = (StaticObject) args[0];
        return Target_java_lang_Class.getDeclaringClass0(clazz);
    }
}
