/*
 * Routes abs on a float to Target_java_lang_Math.abs, picking the float overload through the
 * argument's static type. invoke unboxes from an Object array and returns the boxed float, and
 * invokeInlined pops the float from the stack and pushes the result. The nested Factory records
 * descriptors F and F and builds instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_abs__F extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("abs", "Target_java_lang_Math", "F", new String[]{"F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_abs__F();
        }
    }

    private Target_java_lang_Math_abs__F() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_abs__F.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Unboxing throws NullPointerException for a null element and ClassCastException for
        // anything other than a Float, so a Double argument is not narrowed.
        float arg0 = (java.lang.Float) (args[0]);
        return Target_java_lang_Math.abs(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        float arg0 = EspressoFrame.popFloat(frame, (top - 1));
        frameAccess.pushResult(frame, Target_java_lang_Math.abs(arg0));
    }
}
