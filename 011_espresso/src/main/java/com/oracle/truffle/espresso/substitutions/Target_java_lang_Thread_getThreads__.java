/*
 * Wraps the static getThreads(EspressoContext) of Target_java_lang_Thread as a no-argument
 * substitution that returns a guest Thread array.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;

public final class Target_java_lang_Thread_getThreads__ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        EspressoContext context = getContext();
        // The context is fetched on every call and is the method's only input, and args is never
        // read.
        return Target_java_lang_Thread.getThreads(context);
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_getThreads__(); }
        public Factory() { super("getThreads", "Target_java_lang_Thread", "[Ljava/lang/Thread;", new java.lang.String[] {}, false); }
    }
    private Target_java_lang_Thread_getThreads__() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
