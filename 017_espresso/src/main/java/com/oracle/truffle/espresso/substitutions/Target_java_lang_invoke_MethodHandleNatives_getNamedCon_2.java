/*
 * Forwards a guest getNamedCon(int, Object[]) call that returns int to
 * Target_java_lang_invoke_MethodHandleNatives.getNamedCon and returns its result. Neither the
 * Factory nor the constructor keeps the Meta, because the target takes only the two guest
 * arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_getNamedCon_2 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("getNamedCon", "Target_java_lang_invoke_MethodHandleNatives", "I", new String[]{"I", "[Ljava/lang/Object;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_getNamedCon_2(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_getNamedCon_2.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_getNamedCon_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Slot 0 is unboxed to int, while slot 1, the guest Object array, stays a StaticObject.
        int which = (Integer) arguments[0];
        StaticObject constants = (StaticObject) arguments[1];
        return Target_java_lang_invoke_MethodHandleNatives.getNamedCon(which, constants);
    }
}
