/*
 * Substitutes max(double, double) with Target_java_lang_Math.max. The factory declares two D
 * parameters and a D result. invoke takes the arguments boxed in declaration order, while
 * invokeInlined must pull them from the operand stack in reverse, last argument first.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_max__DD extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("max", "Target_java_lang_Math", "D", new String[]{"D", "D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_max__DD();
        }
    }

    private Target_java_lang_Math_max__DD() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final double arg0 = (double) args[0];
        final double arg1 = (double) args[1];
        return Target_java_lang_Math.max(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The second argument is on top and, being a double, fills two slots. So arg1 is at top -
        // 1 and arg0 at top - 3; for example, slots 5 and 3 when top is 6.
        final double arg1 = EspressoFrame.popDouble(frame, top - 1);
        final double arg0 = EspressoFrame.popDouble(frame, top - 3);
        frameAccess.pushResult(frame, Target_java_lang_Math.max(arg0, arg1));
    }
}
