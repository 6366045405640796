/*
 * Forwards a guest sleep(long) call, descriptor (J)V, to Target_java_lang_Thread.sleep, together
 * with the Meta captured when the Factory created this instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Thread_sleep_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("sleep", "Target_java_lang_Thread", "V", new String[]{"J"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Thread_sleep_1(meta);
        }
    }

    /**
     * Kept from construction because sleep needs it on every call.
     */
    private final Meta meta;

    private static final Factory factory = new Target_java_lang_Thread_sleep_1.Factory();

    private Target_java_lang_Thread_sleep_1(Meta meta) {
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Slot 0 must be a boxed Long to match the J descriptor; an Integer here would throw
        // ClassCastException.
        long millis = (Long) arguments[0];
        Target_java_lang_Thread.sleep(millis, meta);
        return StaticObject.NULL;
    }
}
