/*
 * Forwards a guest clearCallSiteContext call, which takes a MethodHandleNatives$CallSiteContext
 * and returns V, to Target_java_lang_invoke_MethodHandleNatives.clearCallSiteContext. The Factory
 * holds the descriptor strings and is the only way to get an instance, since both constructors are
 * private.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("clearCallSiteContext", "Target_java_lang_invoke_MethodHandleNatives", "V", new String[]{"Ljava/lang/invoke/MethodHandleNatives$CallSiteContext;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext_1(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext_1.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Slot 0 holds the context object and is passed on unchanged; the guest null object is
        // returned for the V result.
        StaticObject context = (StaticObject) arguments[0];
        Target_java_lang_invoke_MethodHandleNatives.clearCallSiteContext(context);
        return StaticObject.NULL;
    }
}
