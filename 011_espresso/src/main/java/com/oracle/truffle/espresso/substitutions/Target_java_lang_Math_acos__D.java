/*
 * Routes acos on a double to Target_java_lang_Math.acos. invoke unboxes the argument from an array
 * and returns the boxed result, and invokeInlined reads the operand from the frame and pushes the
 * result through frameAccess. The nested Factory gives the name and descriptors D and D and
 * creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_acos__D extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("acos", "Target_java_lang_Math", "D", new String[]{"D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_acos__D();
        }
    }

    private Target_java_lang_Math_acos__D() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_acos__D.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        double arg0 = (java.lang.Double) (args[0]);
        return Target_java_lang_Math.acos(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The only operand is the topmost double, read at top - 1, and the result goes back
        // through frameAccess instead of being returned.
        double arg0 = EspressoFrame.popDouble(frame, (top - 1));
        frameAccess.pushResult(frame, Target_java_lang_Math.acos(arg0));
    }
}
