/*
 * Routes copySign calls taking two floats to Target_java_lang_Math.copySign, using the float
 * overload. invoke unboxes both arguments from an Object array, and invokeInlined pops them from
 * the operand stack and pushes the float result. The nested Factory records descriptors F and F, F
 * and creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_copySign__FF extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("copySign", "Target_java_lang_Math", "F", new String[]{"F", "F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_copySign__FF();
        }
    }

    private Target_java_lang_Math_copySign__FF() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_copySign__FF.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        float arg0 = (java.lang.Float) (args[0]);
        float arg1 = (java.lang.Float) (args[1]);
        return Target_java_lang_Math.copySign(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Floats take one slot each, so the two arguments are adjacent: with top = 5, arg1 is read
        // at 4 and arg0 at 3, unlike the top - 3 offset used for two doubles.
        float arg1 = EspressoFrame.popFloat(frame, (top - 1));
        float arg0 = EspressoFrame.popFloat(frame, (top - 2));
        frameAccess.pushResult(frame, Target_java_lang_Math.copySign(arg0, arg1));
    }
}
