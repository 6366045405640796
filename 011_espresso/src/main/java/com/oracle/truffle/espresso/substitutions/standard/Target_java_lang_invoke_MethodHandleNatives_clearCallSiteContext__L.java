/*
 * Bridges a guest call to clearCallSiteContext, which takes one CallSiteContext and returns void,
 * onto the static host helper of the same name in Target_java_lang_invoke_MethodHandleNatives. The
 * shared FACTORY describes the guest method, and the @Collect annotation names getFactory as the
 * accessor through which that factory is gathered under Substitution. invoke takes the single
 * argument from the array, forwards it, and returns the guest null value.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext__L extends JavaSubstitution {
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("clearCallSiteContext", "Ljava/lang/invoke/MethodHandleNatives;", "V",
                    new String[]{"Ljava/lang/invoke/MethodHandleNatives$CallSiteContext;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A split asks the shared factory for a new instance instead of returning this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject callSiteContext = (StaticObject) args[0];
        Target_java_lang_invoke_MethodHandleNatives.clearCallSiteContext(callSiteContext);
        // The guest method is void, but invoke must return an Object, so the guest null value is
        // returned.
        return StaticObject.NULL;
    }
}
