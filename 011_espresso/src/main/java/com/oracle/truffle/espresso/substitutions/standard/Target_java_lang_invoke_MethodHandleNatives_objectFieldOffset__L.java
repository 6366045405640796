/*
 * Bridges the guest objectFieldOffset(MemberName), which returns a long, to the host helper of the
 * same name. invoke casts the first argument slot to StaticObject and supplies the meta from the
 * current context. It returns the helper's value directly as the result object.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset__L extends JavaSubstitution {
    /**
     * The J return descriptor marks a long result, so unlike the void bridges no guest null value
     * is returned.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("objectFieldOffset", "Ljava/lang/invoke/MethodHandleNatives;", "J",
                    new String[]{"Ljava/lang/invoke/MemberName;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split yields a fresh instance created by the shared factory rather than this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject memberName = (StaticObject) args[0];
        EspressoContext context = getContext();
        // Only the MemberName and the meta are passed; the language is not needed by this helper.
        return Target_java_lang_invoke_MethodHandleNatives.objectFieldOffset(memberName, context.getMeta());
    }
}
