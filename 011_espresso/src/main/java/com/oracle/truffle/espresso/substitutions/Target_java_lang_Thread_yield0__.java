/*
 * Substitutes yield0 with a call to Target_java_lang_Thread.yield0, which needs neither arguments
 * nor context. The factory and the instance both report themselves trivial, and the factory allows
 * inlining in bytecode. The same handler is therefore reached in two ways: through invoke with an
 * argument array, or through invokeInlined directly from an interpreter frame.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

/**
 * Substitution for
 *
 * <p>
 * static native void yield0();
 */
public final class Target_java_lang_Thread_yield0__ extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("yield0", "Target_java_lang_Thread", "V",
                            new String[]{}, false);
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
            return new Target_java_lang_Thread_yield0__();
        }
    }

    private Target_java_lang_Thread_yield0__() {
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
            Target_java_lang_Thread.yield0();
            return StaticObject.NULL;
        }
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // There are no arguments to pop and no result to push, so frame, top and frameAccess are
        // left untouched.
        Target_java_lang_Thread.yield0();
    }
}
