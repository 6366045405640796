/*
 * Answers the guest's isSupported0 query on Continuation by delegating to a static host helper
 * that is given only the current context's meta; its answer is returned as is.
 */
package com.oracle.truffle.espresso.substitutions.continuations;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_org_graalvm_continuations_Continuation_isSupported0__ extends JavaSubstitution {

    /**
     * The empty parameter array means the guest method takes no arguments, so invoke never reads
     * args; the Z descriptor marks a boolean result.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("isSupported0", "Lorg/graalvm/continuations/Continuation;", "Z", new String[]{}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_org_graalvm_continuations_Continuation_isSupported0__::new);

    @Override
    public final Object invoke(Object[] args) {
        EspressoContext context = getContext();
        return Target_org_graalvm_continuations_Continuation.isSupported0(context.getMeta());
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_org_graalvm_continuations_Continuation_isSupported0__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Every split builds a new instance through the shared factory.
        return FACTORY.create();
    }
}
