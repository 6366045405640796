/*
 * Bridges guest calls to java.lang.Math.scalb(double, int) onto Target_java_lang_Math.scalb.
 * invoke unboxes a Double and an Integer from the argument array. invokeInlined pops the same
 * values from stack slots of different widths and pushes the "D" result through frameAccess.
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
public final class Target_java_lang_Math_scalb__DI extends JavaSubstitution {
    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("scalb", "Ljava/lang/Math;", "D", new String[]{"D", "I"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_scalb__DI::new);
    
    public Target_java_lang_Math_scalb__DI() {
        super(FACTORY);
    }
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(Object[] args) {
        // Guest method signature -> java.lang.Math#scalb#DI
        double arg0 = (double) args[0];
        // args[1] must be a boxed Integer, and a Long or a Short there fails the cast.
        int arg1 = (int) args[1];
        return Target_java_lang_Math.scalb(arg0, arg1);
    }
    
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        int arg1 = EspressoFrame.popInt(frame, top - 1);
        // The int takes one slot at top - 1, and the double's upper slot is the next one down:
        // with top 10, arg1 is at 9 and arg0 is at 8.
        double arg0 = EspressoFrame.popDouble(frame, top - 2);
        frameAccess.pushResult(frame, Target_java_lang_Math.scalb(arg0, arg1));
    }
}
