/*
 * Serves guest calls to java.lang.Math.round(float) by delegating to Target_java_lang_Math.round.
 * Unlike the other float substitutions in this package, FACTORY declares an "I" return descriptor
 * with one "F" parameter, so the guest sees an int result. invoke boxes whatever the helper
 * returns, and invokeInlined pushes that value through frameAccess.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Math_round__F extends JavaSubstitution {
    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("round", "Ljava/lang/Math;", "I", new String[]{"F"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_round__F::new);
    
    public Target_java_lang_Math_round__F() {
        super(FACTORY);
    }
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(Object[] args) {
        // Guest method signature -> java.lang.Math#round#F
        float arg0 = (float) args[0];
        // If args[0] is null or not a Float, the cast throws before the helper runs.
        return Target_java_lang_Math.round(arg0);
    }
    
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // One float takes one slot, so the argument is read at top - 1 and nothing else is popped.
        float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.round(arg0));
    }
}
