/*
 * Hooks the double rint of the Math target into the substitution machinery; the value from the
 * argument array or from the top of the operand stack goes to Target_java_lang_Math.rint, and the
 * double result is returned or pushed.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_rint__D extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("rint", Target_java_lang_Math.class.getSimpleName(), "D", new String[]{"D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_rint__D();
        }
    }

    private Target_java_lang_Math_rint__D() {
    }

    /**
     * split gives each caller its own instance made by a new Factory; the class holds no fields.
     */
    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] must be a boxed Double; any other type fails the cast.
        double arg0 = (double) args[0];
        return Target_java_lang_Math.rint(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        double arg0 = EspressoFrame.popDouble(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.rint(arg0));
    }
}
