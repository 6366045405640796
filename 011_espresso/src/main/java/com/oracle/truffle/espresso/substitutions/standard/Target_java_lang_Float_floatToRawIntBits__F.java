package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.EspressoFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_Float_floatToRawIntBits__F extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("floatToRawIntBits", "Ljava/lang/Float;", "I", new java.lang.String[]{"F"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 3, null, Target_java_lang_Float_floatToRawIntBits__F::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Float_floatToRawIntBits__F() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @java.lang.Override
    public final java.lang.Object invoke(java.lang.Object[] args) {
        // Unboxes a Float; a null or differently boxed argument throws here, before the host call
        // runs.
        float arg0Unboxed = (float) args[0];
        return Target_java_lang_Float.floatToRawIntBits(arg0Unboxed);
    }

    @java.lang.Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess frameAccess) {
        // A float takes one slot, so it is read at top - 1.
        float arg0Unboxed = EspressoFrame.popFloat(frame, top - 1);
        frameAccess.pushResult(frame, Target_java_lang_Float.floatToRawIntBits(arg0Unboxed));
    }
}
