/*
 * Routes guest calls of materialize0 on ContinuationImpl to a host helper. invoke takes the
 * continuation from args and passes it with the current context's meta to the static helper. It
 * then returns the guest null object, because the guest method returns void.
 */
package com.oracle.truffle.espresso.substitutions.continuations;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_org_graalvm_continuations_ContinuationImpl_materialize0__L extends JavaSubstitution {

    /**
     * The descriptor V marks a void guest method, which is why invoke ends by returning
     * StaticObject.NULL.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("materialize0", "Lorg/graalvm/continuations/ContinuationImpl;", "V", new String[]{
                    "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_org_graalvm_continuations_ContinuationImpl_materialize0__L::new);

    @Override
    public final Object invoke(Object[] args) {
        StaticObject continuation = (StaticObject) args[0];
        EspressoContext context = getContext();
        // Unlike getRecordedFrames0, only the meta is forwarded here, not the context itself.
        Target_org_graalvm_continuations_ContinuationImpl.materialize0(continuation, context.getMeta());
        return StaticObject.NULL;
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_org_graalvm_continuations_ContinuationImpl_materialize0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting gives an independent instance from the same factory.
        return FACTORY.create();
    }
}
