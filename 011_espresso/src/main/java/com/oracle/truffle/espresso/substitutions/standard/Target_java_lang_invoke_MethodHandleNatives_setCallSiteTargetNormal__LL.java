/*
 * Bridges the guest setCallSiteTargetNormal(CallSite, MethodHandle), which returns void, to the
 * host helper of the same name. invoke reads the call site and the target handle from the first
 * two argument slots. It hands them, with the meta from the current context, to the helper and
 * returns the guest null value.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal__LL extends JavaSubstitution {
    /**
     * These descriptors fix slot 0 as the CallSite and slot 1 as the MethodHandle; invoke reads
     * them in that order.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("setCallSiteTargetNormal", "Ljava/lang/invoke/MethodHandleNatives;", "V",
                    new String[]{"Ljava/lang/invoke/CallSite;", "Ljava/lang/invoke/MethodHandle;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject callSite = (StaticObject) args[0];
        final StaticObject target = (StaticObject) args[1];
        // The context is looked up on each call, and only its meta is passed, not the language.
        EspressoContext context = getContext();
        Target_java_lang_invoke_MethodHandleNatives.setCallSiteTargetNormal(callSite, target, context.getMeta());
        // The guest method is void, so the guest null value is returned.
        return StaticObject.NULL;
    }
}
