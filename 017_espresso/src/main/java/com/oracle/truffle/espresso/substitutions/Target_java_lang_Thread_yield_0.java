/*
 * Forwards a guest yield call, which has no parameters and a V result, to
 * Target_java_lang_Thread.yield. A single Factory instance describes the signature and creates new
 * substitutors on request.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Thread_yield_0 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("yield", "Target_java_lang_Thread", "V", new String[]{}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Thread_yield_0(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_Thread_yield_0.Factory();

    private Target_java_lang_Thread_yield_0(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The parameter list is empty, so the arguments array is never read and may be empty.
        Target_java_lang_Thread.yield();
        return StaticObject.NULL;
    }
}
