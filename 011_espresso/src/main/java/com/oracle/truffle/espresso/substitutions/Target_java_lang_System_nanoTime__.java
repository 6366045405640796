/*
 * Registers a no-argument substitution for nanoTime with a long result ("J"), marked trivial and
 * inlinable in bytecode. Both its boxed and its inlined paths forward to
 * Target_java_lang_System.nanoTime.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_System_nanoTime__ extends JavaSubstitution {
    public static @Collect(Substitution.class) final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("nanoTime", "Target_java_lang_System", "J", new String[0], false);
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
            return new Target_java_lang_System_nanoTime__();
        }
    }

    private Target_java_lang_System_nanoTime__() {
    }

    /**
     * Builds an independent instance through the same factory.
     */
    public final JavaSubstitution split() {
        return (new Factory()).create();
    }

    public boolean isTrivial() {
        return true;
    }

    /**
     * The long result is returned boxed.
     */
    public final Object invoke(Object[] arguments) {
        return Target_java_lang_System.nanoTime();
    }

    /**
     * No argument slots are popped. The value is pushed through frameAccess directly.
     */
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        frameAccess.pushResult(frame, Target_java_lang_System.nanoTime());
    }
}
