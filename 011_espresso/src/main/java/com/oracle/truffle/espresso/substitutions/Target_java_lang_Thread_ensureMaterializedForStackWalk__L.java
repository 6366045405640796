/*
 * Wraps the static ensureMaterializedForStackWalk of Target_java_lang_Thread, which takes one
 * Object and returns nothing. It runs in one of two ways. invoke takes the argument from the args
 * array and returns StaticObject.NULL. invokeInlined pops the argument from the operand stack in
 * the caller's frame and pushes nothing, because the method is void.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.classfile.JavaVersion;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Thread_ensureMaterializedForStackWalk__L extends JavaSubstitution {
    @Override
    public boolean isTrivial() { return true; }

    @Override public final Object invoke(Object[] args) {
        StaticObject obj = (StaticObject) args[0];
        Target_java_lang_Thread.ensureMaterializedForStackWalk(obj);
        return StaticObject.NULL;
    }
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        @Override
        public final JavaSubstitution create() { return new Target_java_lang_Thread_ensureMaterializedForStackWalk__L(); }
        public Factory() { super("ensureMaterializedForStackWalk", "Target_java_lang_Thread", "V", new java.lang.String[] { "Ljava/lang/Object;" }, false); }
        @Override
        public final boolean isValidFor(JavaVersion version) { return VersionFilter.Java20OrLater.INSTANCE.isValidFor(version); }
        @Override
        public boolean isTrivial() { return true; }
        @Override
        public boolean inlineInBytecode() { return true; }
    }
    private Target_java_lang_Thread_ensureMaterializedForStackWalk__L() {
    }
    @Override public final JavaSubstitution split() { return new Factory().create(); }
    @Override public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The only argument sits in slot top - 1, directly below top. It is popped before the
        // call, so the stack holds no leftover value afterwards.
        StaticObject obj = EspressoFrame.popObject(frame, top - 1);
        Target_java_lang_Thread.ensureMaterializedForStackWalk(obj);
    }
}
