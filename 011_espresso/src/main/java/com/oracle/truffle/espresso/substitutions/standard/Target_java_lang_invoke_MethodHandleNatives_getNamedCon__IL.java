/*
 * Bridges the guest getNamedCon(int, Object[]) to the host helper of the same name and returns its
 * int result. invoke unboxes the selector from slot 0 and keeps the array from slot 1 as a single
 * StaticObject rather than a host array. Both are passed to the helper together with the language
 * and the meta from the current context.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_getNamedCon__IL extends JavaSubstitution {
    /**
     * The int selector comes first and the Object array second; invoke reads the slots in exactly
     * this order.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("getNamedCon", "Ljava/lang/invoke/MethodHandleNatives;", "I",
                    new String[]{"I", "[Ljava/lang/Object;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_getNamedCon__IL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_getNamedCon__IL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Unboxing throws ClassCastException if slot 0 is not an Integer and NullPointerException
        // if it is null.
        final int which = (int) args[0];
        final StaticObject name = (StaticObject) args[1];
        EspressoContext context = getContext();
        // As in getMembers, the language precedes the meta in this helper call.
        return Target_java_lang_invoke_MethodHandleNatives.getNamedCon(which, name, getLanguage(), context.getMeta());
    }
}
