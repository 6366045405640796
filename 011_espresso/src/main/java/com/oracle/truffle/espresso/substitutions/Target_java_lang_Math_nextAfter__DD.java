/*
 * Substitutes nextAfter(double, double) with Target_java_lang_Math.nextAfter. The factory
 * describes two double parameters and a double result. invoke unboxes them from args, while
 * invokeInlined reads them off the frame, where each occupies two slots.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_nextAfter__DD extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("nextAfter", "Target_java_lang_Math", "D", new String[]{"D", "D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_nextAfter__DD();
        }
    }

    private Target_java_lang_Math_nextAfter__DD() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final double arg0 = (double) args[0];
        final double arg1 = (double) args[1];
        return Target_java_lang_Math.nextAfter(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The arguments are read top-down: arg1 at top - 1, then arg0 two slots below at top - 3.
        // For top = 12 that is slot 11, then slot 9. Mixing these offsets up would swap the
        // arguments passed to nextAfter.
        final double arg1 = EspressoFrame.popDouble(frame, top - 1);
        final double arg0 = EspressoFrame.popDouble(frame, top - 3);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextAfter(arg0, arg1));
    }
}
