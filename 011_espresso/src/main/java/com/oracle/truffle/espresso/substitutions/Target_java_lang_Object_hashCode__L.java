/*
 * Binds hashCode to Target_java_lang_Object.hashCode, passing the receiver and the language.
 * invoke boxes the int result, while invokeInlined pushes it straight onto the frame.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Object_hashCode__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("hashCode", "Target_java_lang_Object", "I", new String[]{
                            "Ljava/lang/Object;"
            }, true);
        }

        @Override
        public boolean isTrivial() {
            return true;
        }

        @Override
        public boolean inlineInBytecode() {
            // Returning true opts this binding into the frame-based invokeInlined path.
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Object_hashCode__L();
        }
    }

    private Target_java_lang_Object_hashCode__L() {
    }

    @Override
    public JavaSubstitution split() {
        // split returns a new instance built by a fresh Factory.
        return new Target_java_lang_Object_hashCode__L.Factory().create();
    }

    @Override
    public boolean isTrivial() {
        // This matches the Factory's isTrivial answer.
        return true;
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        return Target_java_lang_Object.hashCode(arg0, getLanguage());
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 1);
        // The receiver sits at slot top - 1, and the int result is pushed back through
        // frameAccess.
        frameAccess.pushResult(frame, Target_java_lang_Object.hashCode(arg0, getLanguage()));
    }
}
