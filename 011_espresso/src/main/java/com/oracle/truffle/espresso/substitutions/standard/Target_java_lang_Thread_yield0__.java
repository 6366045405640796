/*
 * Maps yield0 of java.lang.Thread to Target_java_lang_Thread.yield0. There are two entry points:
 * invoke for ordinary calls, and invokeInlined for inlined calls that touch no frame state. The
 * factory is built with the byte value 3 instead of the 0 used by non-inlinable siblings, and both
 * entry points reach the same delegate. split creates fresh instances from the shared factory.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_yield0__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("yield0", "Ljava/lang/Thread;", "V",
                    new String[]{}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 3, null,
                    Target_java_lang_Thread_yield0__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_yield0__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * invoke must return an Object, so the void result becomes StaticObject.NULL.
     */
    @Override
    public final Object invoke(Object[] args) {
        Target_java_lang_Thread.yield0();
        return StaticObject.NULL;
    }

    /**
     * With no arguments and no return value, the inlined path reads nothing from the frame and
     * pushes nothing, so inlinedFrame, top and frameAccess go unused.
     */
    @Override
    public final void invokeInlined(VirtualFrame inlinedFrame, int top, InlinedFrameAccess frameAccess) {
        Target_java_lang_Thread.yield0();
    }
}
