package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_abs__I extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("abs", "Target_java_lang_Math", "I", new String[]{"I"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_abs__I();
        }
    }

    private Target_java_lang_Math_abs__I() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_abs__I.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        int arg0 = (java.lang.Integer) (args[0]);
        return Target_java_lang_Math.abs(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // An int takes one slot, so the sole operand sits at top - 1.
        int arg0 = EspressoFrame.popInt(frame, (top - 1));
        frameAccess.pushResult(frame, Target_java_lang_Math.abs(arg0));
    }
}
