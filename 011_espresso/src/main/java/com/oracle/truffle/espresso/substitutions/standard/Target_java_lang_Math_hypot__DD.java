/*
 * Routes java/lang/Math.hypot(DD)D to Target_java_lang_Math.hypot. One static factory describes
 * the method and builds instances. invoke unboxes two Doubles from an Object array, while
 * invokeInlined reads both doubles from the caller's frame and pushes the double result. Both
 * paths pass the operands to the same static method in declaration order.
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
public final class Target_java_lang_Math_hypot__DD extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("hypot", "Ljava/lang/Math;", "D", new java.lang.String[]{"D", "D"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_hypot__DD::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Math_hypot__DD() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object[] args) {
        // Both casts require Double; an Integer in either position fails with ClassCastException
        // rather than widening.
        double arg0Unboxed = (double) args[0];
        double arg1Unboxed = (double) args[1];
        return Target_java_lang_Math.hypot(arg0Unboxed, arg1Unboxed);
    }

    @java.lang.Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // Each double spans two slots. For top = 4, the second argument is read at 3 and the first
        // at 1.
        double arg1Unboxed = EspressoFrame.popDouble(frame, top - 1);
        double arg0Unboxed = EspressoFrame.popDouble(frame, top - 3);
        frameAccess.pushResult(frame, Target_java_lang_Math.hypot(arg0Unboxed, arg1Unboxed));
    }
}
