/*
 * Serves guest calls to java.lang.Math.nextDown(float) through Target_java_lang_Math.nextDown.
 * FACTORY lists one "F" parameter and an "F" return. invoke unboxes the single array element,
 * while invokeInlined takes the lone operand from just below top and pushes the result back
 * through frameAccess.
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
public final class Target_java_lang_Math_nextDown__F extends JavaSubstitution {
    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("nextDown", "Ljava/lang/Math;", "F", new String[]{"F"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_nextDown__F::new);
    
    public Target_java_lang_Math_nextDown__F() {
        super(FACTORY);
    }
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(Object[] args) {
        // Guest method signature -> java.lang.Math#nextDown#F
        float arg0 = (float) args[0];
        // By this point args[0] has been unboxed, and a null or non-Float element would already
        // have thrown.
        return Target_java_lang_Math.nextDown(arg0);
    }
    
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // With one float argument, the operand is always in the slot at top - 1.
        float arg0 = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextDown(arg0));
    }
}
