/*
 * Provides the scalb of the Math target that scales a double by an int as a substitution; both the
 * boxed path and the inlined path call Target_java_lang_Math.scalb with the double first and the
 * int second.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_scalb__DI extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("scalb", Target_java_lang_Math.class.getSimpleName(), "D", new String[]{"D", "I"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_scalb__DI();
        }
    }

    private Target_java_lang_Math_scalb__DI() {
    }

    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        double arg0 = (double) args[0];
        int arg1 = (int) args[1];
        return Target_java_lang_Math.scalb(arg0, arg1);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Mixed widths: the int on top fills one slot at top - 1, so the double beneath is read at
        // top - 2; with top = 6 that is slots 5 and 4.
        int arg1 = EspressoFrame.popInt(frame, top - 1);
        double arg0 = EspressoFrame.popDouble(frame, top - 2);
        frameAccess.pushResult(frame, Target_java_lang_Math.scalb(arg0, arg1));
    }
}
