/*
 * Routes IEEEremainder calls taking two doubles to Target_java_lang_Math.IEEEremainder. invoke
 * unboxes both arguments from an Object array, and invokeInlined pops them from the operand stack
 * and pushes the result through frameAccess. The nested Factory supplies the name and the
 * descriptors D and D, D, and creates instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_IEEEremainder__DD extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("IEEEremainder", "Target_java_lang_Math", "D", new String[]{"D", "D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_IEEEremainder__DD();
        }
    }

    private Target_java_lang_Math_IEEEremainder__DD() {}

    @Override
    public final JavaSubstitution split() {
        return new Target_java_lang_Math_IEEEremainder__DD.Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        double arg0 = (java.lang.Double) (args[0]);
        double arg1 = (java.lang.Double) (args[1]);
        return Target_java_lang_Math.IEEEremainder(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // arg1 is read first because it was pushed last. Each double spans two stack slots, so
        // with top = 8, arg1 is read at 7 and arg0 at 5; using top - 2 would land inside arg1.
        double arg1 = EspressoFrame.popDouble(frame, (top - 1));
        double arg0 = EspressoFrame.popDouble(frame, (top - 3));
        frameAccess.pushResult(frame, Target_java_lang_Math.IEEEremainder(arg0, arg1));
    }
}
