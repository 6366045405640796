/*
 * Routes one-int calls of intBitsToFloat to Target_java_lang_Float.intBitsToFloat. invoke unboxes
 * the argument from an Object array and returns the boxed float, while invokeInlined reads the
 * argument straight off the operand stack and pushes the result through frameAccess. The nested
 * Factory describes the method by name, return descriptor F and parameter descriptor I, and
 * creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Float_intBitsToFloat__I extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("intBitsToFloat", "Target_java_lang_Float", "F", new String[]{"I"}, false);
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
            return new Target_java_lang_Float_intBitsToFloat__I();
        }
    }

    private Target_java_lang_Float_intBitsToFloat__I() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Float_intBitsToFloat__I.Factory().create();
    }

    @Override
    public boolean isTrivial() {
        return true;
    }

    @Override
    public final Object invoke(Object[] args) {
        int arg0 = (java.lang.Integer) (args[0]);
        return Target_java_lang_Float.intBitsToFloat(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The single int is the topmost operand, so it is read at top - 1.
        int arg0 = EspressoFrame.popInt(frame, (top - 1));
        frameAccess.pushResult(frame, Target_java_lang_Float.intBitsToFloat(arg0));
    }
}
