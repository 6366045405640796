/*
 * Substitutes the float round of the Math target, the one variant here whose result type differs
 * from its argument: a float goes in and an int comes out. Both call paths end in
 * Target_java_lang_Math.round.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_round__F extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        /**
         * Return descriptor "I" with parameter "F" picks the float-to-int overload.
         */
        public Factory() {
            super("round", Target_java_lang_Math.class.getSimpleName(), "I", new String[]{"F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_round__F();
        }
    }

    private Target_java_lang_Math_round__F() {
    }

    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        float arg0 = (float) args[0];
        return Target_java_lang_Math.round(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        float arg0 = EspressoFrame.popFloat(frame, top - 1);
        // pushResult receives the int from round, matching the "I" return descriptor.
        frameAccess.pushResult(frame, Target_java_lang_Math.round(arg0));
    }
}
