/*
 * Forwards a guest registerNatives call, which has no parameters and a V result, to
 * Target_java_lang_invoke_MethodHandleNatives.registerNatives. The Factory is a private singleton
 * reached through getFactory, and each create call builds a fresh substitutor that ignores the
 * Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_registerNatives_0 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("registerNatives", "Target_java_lang_invoke_MethodHandleNatives", "V", new String[]{}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_registerNatives_0(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_registerNatives_0.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_registerNatives_0(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // No parameters are declared, so the arguments array is not read, and the guest null
        // object serves as the V result.
        Target_java_lang_invoke_MethodHandleNatives.registerNatives();
        return StaticObject.NULL;
    }
}
