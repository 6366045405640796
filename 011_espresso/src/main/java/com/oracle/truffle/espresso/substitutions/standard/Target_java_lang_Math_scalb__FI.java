/*
 * Bridges guest calls to java.lang.Math.scalb(float, int) onto Target_java_lang_Math.scalb, with
 * an "F" return. Both operands are one slot wide, so invokeInlined reads them from adjacent slots,
 * while invoke unboxes a Float and an Integer from the argument array in declaration order.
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
public final class Target_java_lang_Math_scalb__FI extends JavaSubstitution {
    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * The "F", "I" parameter list corresponds to the casts in invoke and to the popInt and
     * popFloat offsets in invokeInlined, so all three are kept in step.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("scalb", "Ljava/lang/Math;", "F", new String[]{"F", "I"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_scalb__FI::new);
    
    public Target_java_lang_Math_scalb__FI() {
        super(FACTORY);
    }
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(Object[] args) {
        // Guest method signature -> java.lang.Math#scalb#FI
        float arg0 = (float) args[0];
        int arg1 = (int) args[1];
        return Target_java_lang_Math.scalb(arg0, arg1);
    }
    
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        int arg1 = EspressoFrame.popInt(frame, top - 1);
        // With top 10, arg1 is read at 9 and arg0 at 8, each value taking one slot.
        float arg0 = EspressoFrame.popFloat(frame, top - 2);
        frameAccess.pushResult(frame, Target_java_lang_Math.scalb(arg0, arg1));
    }
}
