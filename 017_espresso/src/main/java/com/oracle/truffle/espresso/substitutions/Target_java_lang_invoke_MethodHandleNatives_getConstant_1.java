/*
 * Forwards a guest getConstant(int) call that returns int to
 * Target_java_lang_invoke_MethodHandleNatives.getConstant and returns its result. Only Meta is
 * imported, because no StaticObject is unpacked or returned here.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;

public final class Target_java_lang_invoke_MethodHandleNatives_getConstant_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("getConstant", "Target_java_lang_invoke_MethodHandleNatives", "I", new String[]{"I"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_getConstant_1(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_getConstant_1.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_getConstant_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        int constant = (Integer) arguments[0];
        return Target_java_lang_invoke_MethodHandleNatives.getConstant(constant);
    }
}
