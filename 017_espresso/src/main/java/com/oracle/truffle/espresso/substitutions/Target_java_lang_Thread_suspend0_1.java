/*
 * Forwards a guest suspend0 call, descriptor (Ljava/lang/Object;)V, to
 * Target_java_lang_Thread.suspend0, and returns the guest null object because the result type is
 * V.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_Thread_suspend0_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("suspend0", "Target_java_lang_Thread", "V", new String[]{"Ljava/lang/Object;"}, true);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_Thread_suspend0_1(meta);
        }
    }

    private static final Factory factory = new Target_java_lang_Thread_suspend0_1.Factory();

    /**
     * Meta is not kept, because invoke needs nothing but its argument.
     */
    private Target_java_lang_Thread_suspend0_1(Meta meta) {
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The single slot is declared Object in the descriptor but must be a StaticObject, or the
        // cast throws.
        StaticObject thread = (StaticObject) arguments[0];
        Target_java_lang_Thread.suspend0(thread);
        return StaticObject.NULL;
    }
}
