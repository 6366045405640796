/*
 * Registers a one-argument substitution for identityHashCode with an int result, marked trivial
 * and inlinable in bytecode. The boxed and inlined paths both call
 * Target_java_lang_System.identityHashCode with the same object and the current language.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_System_identityHashCode__L extends JavaSubstitution {
    public static @Collect(Substitution.class) final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("identityHashCode", "Target_java_lang_System", "I", new String[]{"Ljava/lang/Object;"}, false);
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
            return new Target_java_lang_System_identityHashCode__L();
        }
    }

    private Target_java_lang_System_identityHashCode__L() {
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
     * The single argument must be a StaticObject, otherwise the cast fails. The int result is
     * returned boxed.
     */
    public final Object invoke(Object[] arguments) {
        final StaticObject object = (StaticObject) arguments[0];
        return Target_java_lang_System.identityHashCode(object, this.getLanguage());
    }

    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The one argument sits in the stack slot just below top, at top - 1. It is popped before
        // the result is pushed in its place.
        final StaticObject object = EspressoFrame.popObject(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_System.identityHashCode(object, this.getLanguage()));
    }
}
