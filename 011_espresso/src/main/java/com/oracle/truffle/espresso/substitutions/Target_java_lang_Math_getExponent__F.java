/*
 * Substitutes the float overload of getExponent, delegating to Target_java_lang_Math.getExponent
 * with a float. Both paths read one float and yield an int, which invoke boxes and invokeInlined
 * pushes through frameAccess.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_getExponent__F extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("getExponent", "Target_java_lang_Math", "I", new String[]{"F"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_Math_getExponent__F();
        }
    }

    private Target_java_lang_Math_getExponent__F() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast needs a boxed Float; a boxed Double at args[0] fails with ClassCastException
        // rather than being narrowed.
        final float arg0 = (float) args[0];
        return Target_java_lang_Math.getExponent(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A float occupies a single stack slot, read here at top - 1.
        final float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.getExponent(arg0));
    }
}
