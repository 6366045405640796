/*
 * Wraps the float-by-int scalb of the Math target as a substitution, passing the float and the int
 * in that order to Target_java_lang_Math.scalb from either call path.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_scalb__FI extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        /**
         * The parameter descriptors list "F" then "I", the same order in which invoke reads
         * args[0] and args[1].
         */
        public Factory() {
            super("scalb", Target_java_lang_Math.class.getSimpleName(), "F", new String[]{"F", "I"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_scalb__FI();
        }
    }

    private Target_java_lang_Math_scalb__FI() {
    }

    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        float arg0 = (float) args[0];
        int arg1 = (int) args[1];
        return Target_java_lang_Math.scalb(arg0, arg1);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Both operands take one slot, so the int comes from top - 1 and the float from top - 2.
        int arg1 = EspressoFrame.popInt(frame, top - 1);
        float arg0 = EspressoFrame.popFloat(frame, top - 2);
        frameAccess.pushResult(frame, Target_java_lang_Math.scalb(arg0, arg1));
    }
}
