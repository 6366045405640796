/*
 * Routes atan2 calls taking two doubles to Target_java_lang_Math.atan2, keeping the argument
 * order. invoke unboxes both from an Object array, and invokeInlined pops them off the operand
 * stack and pushes the double result. The nested Factory supplies the name and descriptors D and
 * D, D and creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_atan2__DD extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("atan2", "Target_java_lang_Math", "D", new String[]{"D", "D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_atan2__DD();
        }
    }

    private Target_java_lang_Math_atan2__DD() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_atan2__DD.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        double arg0 = (java.lang.Double) (args[0]);
        double arg1 = (java.lang.Double) (args[1]);
        return Target_java_lang_Math.atan2(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The second argument is on top, and doubles take two slots each. With top = 6, arg1 is
        // read at 5 and arg0 at 3, and they are passed back in source order as arg0, arg1.
        double arg1 = EspressoFrame.popDouble(frame, (top - 1));
        double arg0 = EspressoFrame.popDouble(frame, (top - 3));
        frameAccess.pushResult(frame, Target_java_lang_Math.atan2(arg0, arg1));
    }
}
