/*
 * Routes abs on a long to Target_java_lang_Math.abs, with the long overload chosen by arg0's
 * declared type. invoke unboxes the argument from an Object array, and invokeInlined pops it from
 * the operand stack and pushes the long result. The nested Factory records descriptors J and J and
 * creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_abs__J extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("abs", "Target_java_lang_Math", "J", new String[]{"J"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_abs__J();
        }
    }

    private Target_java_lang_Math_abs__J() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_abs__J.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] must be a non-null Long; an Integer element fails the cast rather than widening
        // to long.
        long arg0 = (java.lang.Long) (args[0]);
        return Target_java_lang_Math.abs(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        long arg0 = EspressoFrame.popLong(frame, (top - 1));
        frameAccess.pushResult(frame, Target_java_lang_Math.abs(arg0));
    }
}
