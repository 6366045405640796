/*
 * Routes guest calls of suspend0 on ContinuationImpl to a host helper. invoke reads the
 * continuation, then calls the static helper with the language and the current context's meta. The
 * guest method is void, so the guest null object is returned.
 */
package com.oracle.truffle.espresso.substitutions.continuations;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_org_graalvm_continuations_ContinuationImpl_suspend0__L extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("suspend0", "Lorg/graalvm/continuations/ContinuationImpl;", "V", new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_org_graalvm_continuations_ContinuationImpl_suspend0__L::new);

    @Override
    public final Object invoke(Object[] args) {
        StaticObject continuation = (StaticObject) args[0];
        EspressoContext context = getContext();
        // Besides the continuation, the helper receives the language and the meta; the context is
        // fetched only to reach its meta.
        Target_org_graalvm_continuations_ContinuationImpl.suspend0(continuation, getLanguage(), context.getMeta());
        // The guest result is void, so the null guest object stands in as the return value.
        return StaticObject.NULL;
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_org_graalvm_continuations_ContinuationImpl_suspend0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
}
