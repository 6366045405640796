package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Math_abs__I extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("abs", "Ljava/lang/Math;", "I", new java.lang.String[]{"I"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 2, null, Target_java_lang_Math_abs__I::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Math_abs__I() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object[] args) {
        // A null or non-Integer argument fails at this cast, before abs runs.
        int arg0Unboxed = (int) args[0];
        return Target_java_lang_Math.abs(arg0Unboxed);
    }

    @java.lang.Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        int arg0Unboxed = EspressoFrame.popInt(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Math.abs(arg0Unboxed));
    }
}
