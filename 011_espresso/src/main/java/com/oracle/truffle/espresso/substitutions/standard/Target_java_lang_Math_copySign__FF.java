/*
 * Routes java/lang/Math.copySign(FF)F to the float overload of Target_java_lang_Math.copySign. A
 * static factory describes the method and builds instances. invoke unboxes two Floats from an
 * Object array, while invokeInlined pops both from the caller's frame and pushes the float result.
 * The first operand supplies the magnitude and the second the sign, so argument order must be
 * preserved on both paths.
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
public final class Target_java_lang_Math_copySign__FF extends JavaSubstitution {
    /**
     * The F descriptors pick the float overload; the double copySign entry differs only in using
     * D.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("copySign", "Ljava/lang/Math;", "F", new java.lang.String[]{"F", "F"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_copySign__FF::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Math_copySign__FF() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object[] args) {
        float arg0Unboxed = (float) args[0];
        // A Double passed where a Float is expected throws ClassCastException here rather than
        // narrowing.
        float arg1Unboxed = (float) args[1];
        return Target_java_lang_Math.copySign(arg0Unboxed, arg1Unboxed);
    }

    @java.lang.Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Floats take one slot each, so the second argument is at top - 1 and the first directly
        // beneath it at top - 2, not at top - 3 as in the double version.
        float arg1Unboxed = EspressoFrame.popFloat(frame, top - 1);
        float arg0Unboxed = EspressoFrame.popFloat(frame, top - 2);
        frameAccess.pushResult(frame, Target_java_lang_Math.copySign(arg0Unboxed, arg1Unboxed));
    }
}
