/*
 * Substitutes max(float, float) with Target_java_lang_Math.max. invoke unboxes each argument as a
 * Float, and invokeInlined reads each as a single-slot value, which sets the stack offsets it
 * uses.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_max__FF extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("max", "Target_java_lang_Math", "F", new String[]{"F", "F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_max__FF();
        }
    }

    private Target_java_lang_Math_max__FF() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final float arg0 = (float) args[0];
        final float arg1 = (float) args[1];
        return Target_java_lang_Math.max(arg0, arg1);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Floats take one slot each, so arg1 is at top - 1 and arg0 directly below at top - 2.
        // With top = 6 these are slots 5 and 4.
        final float arg1 = EspressoFrame.popFloat(frame, top - 1);
        final float arg0 = EspressoFrame.popFloat(frame, top - 2);
        frameAccess.pushResult(frame, Target_java_lang_Math.max(arg0, arg1));
    }
}
