/*
 * Replaces java.lang.Math.signum(float) with Target_java_lang_Math.signum, reached either through
 * invoke with a boxed argument array or through invokeInlined, which reads the operand straight
 * from the caller's frame.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Math_signum__F extends JavaSubstitution {
    /**
     * One float parameter and a float return, matching the descriptor "F"; the byte here is 2,
     * while the files below that have no invokeInlined override pass 0.
     */
    private static final Factory FACTORY = new Factory("signum", "Ljava/lang/Math;", "F", new String[] {"F" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_signum__F::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Math_signum__F() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final float arg0 = ((Float) args[0]);
        return Target_java_lang_Math.signum(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // The only argument sits in the topmost operand slot, top - 1, and the result is pushed
        // back through frameAccess in the same frame.
        final float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.signum(arg0));
    }
}
