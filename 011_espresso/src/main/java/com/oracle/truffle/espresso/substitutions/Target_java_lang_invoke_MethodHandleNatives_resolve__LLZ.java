/*
 * Adapts the three-argument resolve overload. invoke takes a MemberName, a caller Class and a
 * boolean speculative flag, and passes them with Meta to the static helper, returning its
 * MemberName result. It differs from the four-argument form only in lacking the int lookup mode,
 * so the Factory's parameter array is MemberName, Class, Z.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_resolve__LLZ extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_resolve__LLZ() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];
        StaticObject caller = (StaticObject) args[1];
        // Index 2 must be a Boolean. This form has no lookup mode, so the flag sits right after
        // the caller.
        boolean speculativeResolve = (boolean) args[2];

        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, caller, speculativeResolve, context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("resolve", "Target_java_lang_invoke_MethodHandleNatives",
                            "Ljava/lang/invoke/MemberName;",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;",
                                            "Ljava/lang/Class;",
                                            "Z"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_resolve__LLZ();
        }
    }
}
