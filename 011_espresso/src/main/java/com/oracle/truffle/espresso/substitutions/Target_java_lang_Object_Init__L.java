/*
 * Runs the Object constructor hook through a specializing Init node held as a child, so each
 * substitution instance keeps its own finalizer-based specialization. Both the boxed and the
 * inlined path hand the receiver to node.execute and yield no value.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_Object_Init__L extends JavaSubstitution {
    @Node.Child private Target_java_lang_Object.Init node;

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // The constructor name <init> and a single Object parameter describe a call whose only
            // argument is the receiver.
            super("<init>", "Target_java_lang_Object", "V", new String[]{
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
            return new Target_java_lang_Object_Init__L();
        }
    }

    private Target_java_lang_Object_Init__L() {
        // Each instance, including every one made by split, gets its own node, which starts with
        // no specialization.
        node = Target_java_lang_ObjectFactory.InitNodeGen.create();
    }

    @Override
    public JavaSubstitution split() {
        return new Target_java_lang_Object_Init__L.Factory().create();
    }

    @Override
    public boolean isTrivial() {
        return true;
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        node.execute(arg0);
        return StaticObject.NULL;
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The receiver is at slot top - 1; nothing is pushed back because the method returns void.
        StaticObject arg0 = EspressoFrame.popObject(frame, top - 1);
        node.execute(arg0);
    }
}
