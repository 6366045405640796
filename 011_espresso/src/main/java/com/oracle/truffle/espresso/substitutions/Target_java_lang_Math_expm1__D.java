/*
 * Routes calls to expm1(double) to Target_java_lang_Math.expm1 through two entry points that give
 * the same result. invoke unboxes an argument array, and invokeInlined reads the operand straight
 * from the interpreter frame.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_expm1__D extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("expm1", "Target_java_lang_Math", "D", new String[]{"D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_expm1__D();
        }
    }

    private Target_java_lang_Math_expm1__D() {
    }

    @Override
    public final JavaSubstitution split() {
        // Each split copy is a fresh instance made by a new factory, so nothing is shared; the
        // class has no fields to share in any case.
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final double arg0 = (double) args[0];
        return Target_java_lang_Math.expm1(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The double is read at top - 1, and the result is handed to frameAccess to push.
        final double arg0 = EspressoFrame.popDouble(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.expm1(arg0));
    }
}
