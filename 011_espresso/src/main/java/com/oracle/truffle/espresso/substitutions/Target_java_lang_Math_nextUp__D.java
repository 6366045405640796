/*
 * Exposes the double nextUp of the Math target as a substitution with a boxed path and a
 * bytecode-inlined path, each ending in Target_java_lang_Math.nextUp.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;

public final class Target_java_lang_Math_nextUp__D extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("nextUp", Target_java_lang_Math.class.getSimpleName(), "D", new String[]{"D"}, false);
        }

        @Override
        public boolean inlineInBytecode() {
            return true;
        }

        @Override
        public JavaSubstitution create() {
            return new Target_java_lang_Math_nextUp__D();
        }
    }

    private Target_java_lang_Math_nextUp__D() {
    }

    /**
     * Builds a separate instance through a fresh Factory rather than returning this.
     */
    @Override
    public JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Throws ClassCastException unless args[0] is a boxed Double; a null entry throws
        // NullPointerException on unboxing.
        double arg0 = (double) args[0];
        return Target_java_lang_Math.nextUp(arg0);
    }

    @Override
    public void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The double is taken at index top - 1, the same index the single-slot float variants use.
        double arg0 = EspressoFrame.popDouble(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextUp(arg0));
    }
}
