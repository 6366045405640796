/*
 * Bridges guest calls to java.lang.Math.nextAfter(double, double) onto
 * Target_java_lang_Math.nextAfter. The annotation publishes FACTORY through getFactory, and
 * FACTORY carries the guest name, the class descriptor and the "D" return with "D", "D"
 * parameters. A call reaches the helper either through invoke, with boxed arguments, or through
 * invokeInlined, which reads both operands from the caller's frame.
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
public final class Target_java_lang_Math_nextAfter__DD extends JavaSubstitution {
    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("nextAfter", "Ljava/lang/Math;", "D", new String[]{"D", "D"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_nextAfter__DD::new);
    
    public Target_java_lang_Math_nextAfter__DD() {
        super(FACTORY);
    }
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(Object[] args) {
        // Guest method signature -> java.lang.Math#nextAfter#DD
        double arg0 = (double) args[0];
        // A null element or one that is not a Double fails the unboxing cast.
        double arg1 = (double) args[1];
        return Target_java_lang_Math.nextAfter(arg0, arg1);
    }
    
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        double arg1 = EspressoFrame.popDouble(frame, top - 1);
        // arg0 is the start value and was pushed first, so it lies deepest: the two slots of arg1
        // plus its own upper slot give top - 3.
        double arg0 = EspressoFrame.popDouble(frame, top - 3);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextAfter(arg0, arg1));
    }
}
