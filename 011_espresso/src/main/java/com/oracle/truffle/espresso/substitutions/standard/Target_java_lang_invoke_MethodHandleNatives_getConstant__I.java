/*
 * Implements the guest getConstant(int) by unboxing its only argument and returning whatever the
 * host helper getConstant computes for it; unlike most of the other bridges it needs neither the
 * context, the meta nor the language.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_getConstant__I extends JavaSubstitution {
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("getConstant", "Ljava/lang/invoke/MethodHandleNatives;", "I",
                    new String[]{"I"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_getConstant__I::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_getConstant__I() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The cast unboxes an Integer; any other type throws ClassCastException, and null throws
        // NullPointerException.
        final int constant = (int) args[0];
        // The helper's value goes back to the guest as the result, with no guest null value
        // substituted.
        return Target_java_lang_invoke_MethodHandleNatives.getConstant(constant);
    }
}
