/*
 * Bridges the guest registerNatives(), which takes no arguments and returns void, to the host
 * helper registerNatives. The empty parameter array in FACTORY declares a no-argument method, so
 * invoke never reads from its argument array. It calls the helper and returns the guest null
 * value.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_registerNatives__ extends JavaSubstitution {
    /**
     * An empty descriptor array means the guest passes nothing, which is why invoke ignores args.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("registerNatives", "Ljava/lang/invoke/MethodHandleNatives;", "V",
                    new String[]{},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_registerNatives__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Like getConstant, this helper is given no context, meta or language.
        Target_java_lang_invoke_MethodHandleNatives.registerNatives();
        // The guest method is void, so the guest null value is returned.
        return StaticObject.NULL;
    }
}
