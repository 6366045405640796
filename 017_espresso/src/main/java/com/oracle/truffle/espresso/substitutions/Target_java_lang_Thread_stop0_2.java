/*
 * Forwards a guest stop0 call that takes two Object arguments and returns V to
 * Target_java_lang_Thread.stop0. The shared Factory records the signature and builds instances,
 * and the Meta given to the constructor is dropped.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Thread_stop0_2 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("stop0", "Target_java_lang_Thread", "V", new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Thread_stop0_2(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_Thread_stop0_2.Factory();

    private Target_java_lang_Thread_stop0_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Both Object-typed slots are cast to StaticObject in descriptor order: slot 0 is the
        // thread and slot 1 the throwable.
        StaticObject thread = (StaticObject) arguments[0];
        StaticObject throwable = (StaticObject) arguments[1];
        Target_java_lang_Thread.stop0(thread, throwable);
        return StaticObject.NULL;
    }
}
