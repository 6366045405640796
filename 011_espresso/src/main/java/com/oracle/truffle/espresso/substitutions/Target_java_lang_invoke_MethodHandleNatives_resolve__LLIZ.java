package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_resolve__LLIZ extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_resolve__LLIZ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];
        StaticObject caller = (StaticObject) args[1];
        // Both primitives unbox from wrappers. Index 2 must be an Integer and index 3 a Boolean,
        // or the cast throws ClassCastException, and a null entry throws NullPointerException.
        int lookupMode = (int) args[2];
        boolean speculativeResolve = (boolean) args[3];

        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, caller, lookupMode, speculativeResolve, context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("resolve", "Target_java_lang_invoke_MethodHandleNatives",
                            "Ljava/lang/invoke/MemberName;",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;",
                                            "Ljava/lang/Class;",
                                            "I",
                                            "Z"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_resolve__LLIZ();
        }
    }
}
