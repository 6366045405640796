/*
 * Binds getClass to Target_java_lang_Object.getClass, which takes only the receiver. The result
 * comes back boxed from invoke, or invokeInlined pushes it onto the frame.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Object_getClass__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The return type is Ljava/lang/Class; and there is one Object parameter, so the
            // receiver is the only argument.
            super("getClass", "Target_java_lang_Object", "Ljava/lang/Class;", new String[]{
                            "Ljava/lang/Object;"
            }, true);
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
        public JavaSubstitution create() {
            return new Target_java_lang_Object_getClass__L();
        }
    }

    private Target_java_lang_Object_getClass__L() {
    }

    @Override
    public JavaSubstitution split() {
        // A split gets a fresh, stateless instance from a new Factory.
        return new Target_java_lang_Object_getClass__L.Factory().create();
    }

    @Override
    public boolean isTrivial() {
        return true;
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // Unlike hashCode or clone, no context or language is passed to the target.
        return Target_java_lang_Object.getClass(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The receiver is read from slot top - 1, and the target's Class result is pushed back
        // through frameAccess.
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Object.getClass(arg0));
    }
}
