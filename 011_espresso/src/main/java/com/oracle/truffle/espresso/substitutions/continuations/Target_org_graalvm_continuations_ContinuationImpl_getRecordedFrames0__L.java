/*
 * Routes guest calls of getRecordedFrames0 on ContinuationImpl to a host helper. The static
 * factory describes the guest method and builds instances. invoke casts the one argument, gets the
 * current context and hands both, plus that context's meta, to the static helper, whose result
 * becomes the return value.
 */
package com.oracle.truffle.espresso.substitutions.continuations;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_org_graalvm_continuations_ContinuationImpl_getRecordedFrames0__L extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("getRecordedFrames0", "Lorg/graalvm/continuations/ContinuationImpl;", "[Ljava/lang/StackTraceElement;", new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_org_graalvm_continuations_ContinuationImpl_getRecordedFrames0__L::new);

    @Override
    public final Object invoke(Object[] args) {
        // The continuation is the only entry in args, so this cast assumes it arrives as a
        // StaticObject.
        StaticObject continuation = (StaticObject) args[0];
        EspressoContext context = getContext();
        return Target_org_graalvm_continuations_ContinuationImpl.getRecordedFrames0(continuation, context, context.getMeta());
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_org_graalvm_continuations_ContinuationImpl_getRecordedFrames0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split returns a fresh instance built by the shared factory rather than this one.
        return FACTORY.create();
    }
}
