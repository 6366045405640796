/*
 * Binds the float signum of the Math target to a substitution; Target_java_lang_Math.signum
 * produces the result whether the float arrives boxed in an array or on the operand stack.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_signum__F extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("signum", Target_java_lang_Math.class.getSimpleName(), "F", new String[]{"F"}, false);
        }

        /**
         * Always true, so this substitution declares itself inlinable in bytecode.
         */
        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_signum__F();
        }
    }

    private Target_java_lang_Math_signum__F() {
    }

    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Unboxing fails for a null or non-Float entry.
        float arg0 = (float) args[0];
        return Target_java_lang_Math.signum(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A float uses one stack slot, read here at top - 1, e.g. top = 2 reads slot 1.
        float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.signum(arg0));
    }
}
