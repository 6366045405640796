/*
 * Routes java/lang/Math.abs(F)F to the float overload of Target_java_lang_Math.abs, which is
 * chosen by the argument's static type. The static factory describes the method and builds
 * instances. invoke unboxes a Float from an Object array, while invokeInlined pops it from the
 * caller's frame and pushes the float result back.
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
public final class Target_java_lang_Math_abs__F extends JavaSubstitution {
    /**
     * Apart from the constructor reference, only the F descriptors for return and parameter set
     * this entry apart from the int and long abs entries.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("abs", "Ljava/lang/Math;", "F", new java.lang.String[]{"F"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_abs__F::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Math_abs__F() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object[] args) {
        float arg0Unboxed = (float) args[0];
        return Target_java_lang_Math.abs(arg0Unboxed);
    }

    @java.lang.Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // One float takes one slot, so it is read at top - 1.
        float arg0Unboxed = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.abs(arg0Unboxed));
    }
}
