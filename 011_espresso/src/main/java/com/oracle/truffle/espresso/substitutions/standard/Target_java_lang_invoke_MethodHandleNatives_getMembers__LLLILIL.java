/*
 * Bridges the seven-argument guest getMembers to the host helper of the same name and returns its
 * int result. invoke unpacks the argument array strictly by position, following the descriptor
 * order in FACTORY: declaring class, name, type, flags, caller class, skip count and a MemberName
 * array for the results. The reference arguments stay as StaticObject values, and only flags and
 * skip are unboxed. The language and the context's meta are appended after the guest arguments.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_java_lang_invoke_MethodHandleNatives_getMembers__LLLILIL extends JavaSubstitution {
    /**
     * These seven descriptors fix the slot order that invoke reads; changing one here without
     * changing the matching cast below would misread the arguments.
     */
    @SuppressWarnings("hiding") private static final Factory FACTORY = new Factory("getMembers", "Ljava/lang/invoke/MethodHandleNatives;", "I",
                    new String[]{"Ljava/lang/Class;", "Ljava/lang/String;", "Ljava/lang/String;", "I", "Ljava/lang/Class;", "I", "[Ljava/lang/invoke/MemberName;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_invoke_MethodHandleNatives_getMembers__LLLILIL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_invoke_MethodHandleNatives_getMembers__LLLILIL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        final StaticObject defc = (StaticObject) args[0];
        final StaticObject name = (StaticObject) args[1];
        final StaticObject type = (StaticObject) args[2];
        // Slots 3 and 5 must hold Integers; another type throws ClassCastException during the
        // cast.
        final int flags = (int) args[3];
        final StaticObject caller = (StaticObject) args[4];
        final int skip = (int) args[5];
        final StaticObject results = (StaticObject) args[6];
        EspressoContext context = getContext();
        // Here the language comes before the meta in the helper's parameter list, so the two must
        // not be swapped.
        return Target_java_lang_invoke_MethodHandleNatives.getMembers(defc, name, type, flags, caller, skip, results, getLanguage(), context.getMeta());
    }
}
