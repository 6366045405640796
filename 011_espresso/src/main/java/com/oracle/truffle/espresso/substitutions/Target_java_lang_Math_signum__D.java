/*
 * Exposes the double signum of the Math target as a substitution whose boxed and inlined paths
 * both compute the result with Target_java_lang_Math.signum.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_signum__D extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        /**
         * A double argument and a double result; the float overload is registered separately by
         * Target_java_lang_Math_signum__F.
         */
        public Factory() {
            super("signum", Target_java_lang_Math.class.getSimpleName(), "D", new String[]{"D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_signum__D();
        }
    }

    private Target_java_lang_Math_signum__D() {
    }

    /**
     * A new Factory builds the split instance, so nothing ties it to this one.
     */
    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // A null or non-Double args[0] fails at the cast.
        double arg0 = (double) args[0];
        return Target_java_lang_Math.signum(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        double arg0 = EspressoFrame.popDouble(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.signum(arg0));
    }
}
