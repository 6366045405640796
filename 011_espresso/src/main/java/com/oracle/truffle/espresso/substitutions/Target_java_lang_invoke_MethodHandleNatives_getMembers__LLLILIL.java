/*
 * Adapts the seven-argument getMembers call. invoke unpacks a defining class, name and signature
 * filters, an int flag mask, a caller class, an int skip count and a MemberName array. It forwards
 * them with the language and Meta to the static helper and returns the helper's int result. The
 * args indexes follow the same order as the Factory's descriptors, and split builds a new instance
 * through the Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_getMembers__LLLILIL extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_getMembers__LLLILIL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject defc = (StaticObject) args[0];
        StaticObject matchName = (StaticObject) args[1];
        StaticObject matchSig = (StaticObject) args[2];
        int matchFlags = (int) args[3];
        StaticObject caller = (StaticObject) args[4];
        int skip = (int) args[5];
        StaticObject results = (StaticObject) args[6];

        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.getMembers(defc, matchName, matchSig, matchFlags, caller, skip, results, getLanguage(), context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("getMembers", "Target_java_lang_invoke_MethodHandleNatives",
                            "I",
                            new String[]{
                                            "Ljava/lang/Class;",
                                            "Ljava/lang/String;",
                                            "Ljava/lang/String;",
                                            "I",
                                            "Ljava/lang/Class;",
                                            "I",
                                            "[Ljava/lang/invoke/MemberName;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_getMembers__LLLILIL();
        }
    }
}
