/*
 * Maps the older yield of java.lang.Thread, gated by VersionFilter.Java18OrEarlier, to
 * Target_java_lang_Thread.yield_2. Like the yield0 substitution, it offers both invoke and
 * invokeInlined entry points, and both call the same delegate. The factory passes the same byte
 * value 3 as yield0. getFactory and split share that single static factory.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.espresso.nodes.quick.invoke.inline.InlinedFrameAccess;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.Substitution;
import com.oracle.truffle.espresso.substitutions.VersionFilter;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_Thread_yield__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("yield", "Ljava/lang/Thread;", "V",
                    new String[]{}, false,
                    VersionFilter.Java18OrEarlier.INSTANCE, (byte) 3, null,
                    Target_java_lang_Thread_yield__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Thread_yield__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * The void call is reported as StaticObject.NULL so the caller gets an Object.
     */
    @Override
    public final Object invoke(Object[] args) {
        Target_java_lang_Thread.yield_2();
        return StaticObject.NULL;
    }

    /**
     * The frame, top and frame access are ignored because yield takes no arguments and produces no
     * value to push.
     */
    @Override
    public final void invokeInlined(VirtualFrame inlinedFrame, int top, InlinedFrameAccess frameAccess) {
        Target_java_lang_Thread.yield_2();
    }
}
