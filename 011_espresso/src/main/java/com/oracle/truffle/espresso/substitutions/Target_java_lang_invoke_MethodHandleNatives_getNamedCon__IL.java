package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_getNamedCon__IL extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_getNamedCon__IL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        int which = (int) args[0];
        // The array is passed on as the guest object itself; this class neither reads nor copies
        // its elements.
        StaticObject values = (StaticObject) args[1];

        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.getNamedCon(which, values, getLanguage(), context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("getNamedCon", "Target_java_lang_invoke_MethodHandleNatives",
                            "I",
                            new String[]{
                                            "I",
                                            "[Ljava/lang/Object;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_getNamedCon__IL();
        }
    }
}
