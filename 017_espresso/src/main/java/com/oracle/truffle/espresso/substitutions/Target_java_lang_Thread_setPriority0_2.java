/*
 * Forwards a guest call with descriptor (Ljava/lang/Thread;I)V to
 * Target_java_lang_Thread.setPriority0. A single shared Factory records the signature and builds
 * instances, and invoke unpacks the argument array and passes the values on.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Thread_setPriority0_2 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("setPriority0", "Target_java_lang_Thread", "V", new String[]{"Ljava/lang/Thread;", "I"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Thread_setPriority0_2(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_Thread_setPriority0_2.Factory();

    private Target_java_lang_Thread_setPriority0_2(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject thread = (StaticObject) arguments[0];
        // The second slot must hold a boxed Integer, and a null there fails on unboxing; arguments
        // {t, 5}, for example, pass priority 5.
        int priority = (Integer) arguments[1];
        Target_java_lang_Thread.setPriority0(thread, priority);
        // The return type is V, so the guest null object is returned.
        return StaticObject.NULL;
    }
}
