/*
 * Replaces the static, no-argument long method System.currentTimeMillis by calling
 * Target_java_lang_System.currentTimeMillis. invoke and invokeInlined make that same call; invoke
 * returns the result as a boxed Long, while invokeInlined pushes it onto the frame.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_System_currentTimeMillis__ extends JavaSubstitution {
    /**
     * "J" is the long return descriptor, and the empty String array means the method takes no
     * parameters.
     */
    private static final Factory FACTORY = new Factory("currentTimeMillis", "Ljava/lang/System;", "J",
                    new String[0], false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 3, null,
                    Target_java_lang_System_currentTimeMillis__::new);
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_System_currentTimeMillis__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The long result is autoboxed to a Long because invoke returns Object.
        return Target_java_lang_System.currentTimeMillis();
    }

    /**
     * The inlined form writes the long straight into the caller's frame through the inliner, which
     * avoids boxing; the top argument is not used here.
     */
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inliner) {
        long result = Target_java_lang_System.currentTimeMillis();
        inliner.pushResult(frame, result);
    }
}
