/*
 * Serves guest calls to java.lang.Math.min(float, float) through Target_java_lang_Math.min. invoke
 * unboxes two Float elements from the argument array. invokeInlined reads the same two values
 * straight from the operand stack, the last-pushed argument first, and hands the result to
 * frameAccess.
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
public final class Target_java_lang_Math_min__FF extends JavaSubstitution {
    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * The parameter descriptors "F", "F" correspond to the casts in invoke and to the popFloat
     * offsets in invokeInlined, so the three are kept in step.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("min", "Ljava/lang/Math;", "F", new String[]{"F", "F"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_min__FF::new);
    
    public Target_java_lang_Math_min__FF() {
        super(FACTORY);
    }
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(Object[] args) {
        // Guest method signature -> java.lang.Math#min#FF
        float arg0 = (float) args[0];
        float arg1 = (float) args[1];
        return Target_java_lang_Math.min(arg0, arg1);
    }
    
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        float arg1 = EspressoFrame.popFloat(frame, top - 1);
        // With top 8, arg1 is read at 7 and arg0 at 6, one slot per float.
        float arg0 = EspressoFrame.popFloat(frame, top - 2);
        frameAccess.pushResult(frame, Target_java_lang_Math.min(arg0, arg1));
    }
}
