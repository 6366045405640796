/*
 * Wraps the static dumpThreads of Target_java_lang_Thread as a substitution. As the descriptors
 * give, it takes a guest Thread array and returns a two-dimensional StackTraceElement array.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_dumpThreads__L extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        StaticObject threads = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The array from args[0] is passed on as it is, together with the language and the
        // context's Meta. No checks on the array are made here.
        return Target_java_lang_Thread.dumpThreads(threads, getLanguage(), context.getMeta());
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_dumpThreads__L(); }
        public Factory() { super("dumpThreads", "Target_java_lang_Thread", "[[Ljava/lang/StackTraceElement;", new java.lang.String[] { "[Ljava/lang/Thread;" }, false); }
    }
    private Target_java_lang_Thread_dumpThreads__L() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
}
