/*
 * Substitutes the static yield native for Java 18 and earlier by calling
 * Target_java_lang_Thread.yield_2. Like yield0, it is marked trivial on both the factory and the
 * instance and can be inlined in bytecode. That gives it two entry points: invoke, which returns
 * the null object for the void result, and invokeInlined, which runs straight from an interpreter
 * frame.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Substitution for
 *
 * <pre>
 * static native void yield();
 * </pre>
 */
public final class Target_java_lang_Thread_yield__ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("yield", "Target_java_lang_Thread", "V",
                            new String[]{}, false);
        }

        @Override
        public final boolean isValidFor(JavaVersion version) {
            // Limits this entry to the Java 18-or-earlier range.
            return VersionFilter.Java18OrEarlier.INSTANCE.isValidFor(version);
        }

        @Override
        public boolean isTrivial() {
            return true;
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Thread_yield__();
        }
    }

    private Target_java_lang_Thread_yield__() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public boolean isTrivial() {
        return true;
    }

    @Override
    public final Object invoke(Object[] args) {
        {
            Target_java_lang_Thread.yield_2();
            return StaticObject.NULL;
        }
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Nothing is read from or written to the frame, because the method takes no arguments and
        // returns void.
        Target_java_lang_Thread.yield_2();
    }
}
