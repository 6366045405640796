/*
 * Wraps the static currentCarrierThread(EspressoContext) of Target_java_lang_Thread as a
 * no-argument substitution. Its result, a guest Thread per the descriptor, is returned unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;

public final class Target_java_lang_Thread_currentCarrierThread__ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        EspressoContext context = getContext();
        // args is not read because the descriptor lists no parameters, and the context comes from
        // the node itself.
        return Target_java_lang_Thread.currentCarrierThread(context);
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_currentCarrierThread__(); }
        public Factory() { super("currentCarrierThread", "Target_java_lang_Thread", "Ljava/lang/Thread;", new java.lang.String[] {}, false); }
    }
    private Target_java_lang_Thread_currentCarrierThread__() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
