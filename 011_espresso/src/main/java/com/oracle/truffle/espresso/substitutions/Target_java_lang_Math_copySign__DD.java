/*
 * Routes copySign calls taking two doubles to Target_java_lang_Math.copySign, with arg0 supplying
 * the magnitude position and arg1 the sign position in the call. invoke unboxes both from an
 * array, and invokeInlined pops them from the stack and pushes the result. The nested Factory
 * records descriptors D and D, D and creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_copySign__DD extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("copySign", "Target_java_lang_Math", "D", new String[]{"D", "D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_copySign__DD();
        }
    }

    private Target_java_lang_Math_copySign__DD() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_copySign__DD.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        double arg0 = (java.lang.Double) (args[0]);
        double arg1 = (java.lang.Double) (args[1]);
        return Target_java_lang_Math.copySign(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Doubles occupy two slots each, so with top = 10, arg1 comes from 9 and arg0 from 7.
        double arg1 = EspressoFrame.popDouble(frame, (top - 1));
        double arg0 = EspressoFrame.popDouble(frame, (top - 3));
        frameAccess.pushResult(frame, Target_java_lang_Math.copySign(arg0, arg1));
    }
}
