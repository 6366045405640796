/*
 * Bridges guest calls to java.lang.Math.nextAfter(float, double) onto
 * Target_java_lang_Math.nextAfter, returning a float as the "F" return descriptor states. The two
 * parameters differ in width, which decides where invokeInlined finds them on the operand stack,
 * while invoke just unboxes a Float and a Double from the argument array.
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
public final class Target_java_lang_Math_nextAfter__FD extends JavaSubstitution {
    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("nextAfter", "Ljava/lang/Math;", "F", new String[]{"F", "D"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_nextAfter__FD::new);
    
    public Target_java_lang_Math_nextAfter__FD() {
        super(FACTORY);
    }
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(Object[] args) {
        // Guest method signature -> java.lang.Math#nextAfter#FD
        float arg0 = (float) args[0];
        // args[1] must be a boxed Double even though the result is a float, so a Float there fails
        // the cast.
        double arg1 = (double) args[1];
        return Target_java_lang_Math.nextAfter(arg0, arg1);
    }
    
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        double arg1 = EspressoFrame.popDouble(frame, top - 1);
        // The float sits below the two-slot double: with top 10, arg1 is read at 9 and arg0 at 7.
        float arg0 = EspressoFrame.popFloat(frame, top - 3);
        frameAccess.pushResult(frame, Target_java_lang_Math.nextAfter(arg0, arg1));
    }
}
