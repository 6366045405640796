/*
 * Exposes a float ulp routine as a substitution. The nested Factory records the method name, the
 * owner, the float return descriptor and the single float parameter. Each instance hands its
 * argument to Target_java_lang_Math.ulp, taking it either from a boxed array or straight from the
 * interpreter frame.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_ulp__F extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("ulp", "Target_java_lang_Math", "F", new String[]{"F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            // Returning true opts this binding into the frame-based invokeInlined path.
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_ulp__F();
        }
    }

    private Target_java_lang_Math_ulp__F() {
    }

    @Override
    public JavaSubstitution split() {
        // Splitting builds a fresh instance through a new Factory rather than sharing this one.
        return new Target_java_lang_Math_ulp__F.Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        float arg0 = (float) args[0];
        return Target_java_lang_Math.ulp(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The float operand sits just below the stack top, at slot top - 1, and the result is
        // pushed back through frameAccess.
        float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.ulp(arg0));
    }
}
