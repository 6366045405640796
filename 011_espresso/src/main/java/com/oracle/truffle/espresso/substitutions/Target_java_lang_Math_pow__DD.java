/*
 * Makes the two-argument double pow of the Math target available as a substitution. Both invoke
 * and invokeInlined gather base and exponent in declaration order and pass them to
 * Target_java_lang_Math.pow.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_pow__DD extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("pow", Target_java_lang_Math.class.getSimpleName(), "D", new String[]{"D", "D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_pow__DD();
        }
    }

    private Target_java_lang_Math_pow__DD() {
    }

    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        double arg0 = (double) args[0];
        double arg1 = (double) args[1];
        return Target_java_lang_Math.pow(arg0, arg1);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The second argument is on top of the stack, so it is read first at top - 1; each double
        // spans two slots, putting the first argument at top - 3, e.g. top = 8 reads slots 7 and
        // 5.
        double arg1 = EspressoFrame.popDouble(frame, top - 1);
        double arg0 = EspressoFrame.popDouble(frame, top - 3);
        frameAccess.pushResult(frame, Target_java_lang_Math.pow(arg0, arg1));
    }
}
