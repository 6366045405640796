/*
 * Substitutes the float overload nextAfter(float, double), which returns a float, via
 * Target_java_lang_Math.nextAfter. Its two parameters differ in width, so invoke casts one Float
 * and one Double, and invokeInlined uses a different offset for each.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_nextAfter__FD extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("nextAfter", "Target_java_lang_Math", "F", new String[]{"F", "D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_nextAfter__FD();
        }
    }

    private Target_java_lang_Math_nextAfter__FD() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final float arg0 = (float) args[0];
        final double arg1 = (double) args[1];
        return Target_java_lang_Math.nextAfter(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The double arg1 is on top and spans two slots, at top - 1 and the slot below it. The
        // one-slot float arg0 comes next, at top - 3. With top = 7, arg1 reads slot 6 and arg0
        // reads slot 4.
        final double arg1 = EspressoFrame.popDouble(frame, top - 1);
        final float arg0 = EspressoFrame.popFloat(frame, top - 3);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextAfter(arg0, arg1));
    }
}
