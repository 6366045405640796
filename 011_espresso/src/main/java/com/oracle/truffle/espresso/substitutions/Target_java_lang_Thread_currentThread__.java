/*
 * Wraps the static currentThread of Target_java_lang_Thread, which needs only the language, and
 * marks it both trivial and inlinable into bytecode. invoke returns the thread, while the inlined
 * path pushes it straight onto the caller's frame.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Thread_currentThread__ extends JavaSubstitution {
    @Override public final Object invoke(Object[] args) {
        return Target_java_lang_Thread.currentThread(getLanguage());
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_currentThread__(); }
        public Factory() { super("currentThread", "Target_java_lang_Thread", "Ljava/lang/Thread;", new java.lang.String[] {}, false); }
        @Override
        public boolean isTrivial() { return true; }
        @Override
        public boolean inlineInBytecode() { return true; }
    }
    private Target_java_lang_Thread_currentThread__() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
    @Override
    public boolean isTrivial() { return true; }
    /**
     * There are no arguments to pop, so top is not read. The thread is pushed through frameAccess
     * as the call's result, and no args array is built.
     */
    @Override public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        frameAccess.pushResult(frame, Target_java_lang_Thread.currentThread(getLanguage()));
    }
}
