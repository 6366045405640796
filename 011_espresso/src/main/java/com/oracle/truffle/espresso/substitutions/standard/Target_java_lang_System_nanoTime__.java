/*
 * Replaces the static, no-argument long method System.nanoTime by calling
 * Target_java_lang_System.nanoTime. invoke and invokeInlined make that same call; invoke returns
 * the value boxed, while invokeInlined pushes it onto the frame.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_System_nanoTime__ extends JavaSubstitution {
    /**
     * Descriptor "J" marks a long result, and the empty parameter array matches the no-argument
     * signature.
     */
    private static final Factory FACTORY = new Factory("nanoTime", "Ljava/lang/System;", "J",
                    new String[0], false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 3, null,
                    Target_java_lang_System_nanoTime__::new);
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_System_nanoTime__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Autoboxed to Long to fit the Object return type.
        return Target_java_lang_System.nanoTime();
    }

    /**
     * Pushes the unboxed long result into the frame through the inliner; the top argument is not
     * read.
     */
    @Override
    public final void invokeInlined(VirtualFrame frame, int top, InlinedFrameAccess inliner) {
        long result = Target_java_lang_System.nanoTime();
        inliner.pushResult(frame, result);
    }
}
