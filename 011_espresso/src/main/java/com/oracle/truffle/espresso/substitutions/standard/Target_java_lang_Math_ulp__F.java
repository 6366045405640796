/*
 * Substitutes java.lang.Math.ulp(float) in two ways: invoke unboxes the argument array and
 * invokeInlined pops the float from the frame, and both return Target_java_lang_Math.ulp of that
 * value.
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
public final class Target_java_lang_Math_ulp__F extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("ulp", "Ljava/lang/Math;", "F", new String[] {"F" }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_ulp__F::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Math_ulp__F() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split asks the same static FACTORY for an instance, so the copy carries the same
        // method description as this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Unboxing throws NullPointerException on null, and the cast throws ClassCastException on
        // any value that is not a Float.
        final float arg0 = ((Float) args[0]);
        return Target_java_lang_Math.ulp(arg0);
    }

    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        final float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.ulp(arg0));
    }
}
