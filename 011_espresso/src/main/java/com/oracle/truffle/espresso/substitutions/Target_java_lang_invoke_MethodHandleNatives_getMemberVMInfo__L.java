/*
 * Adapts getMemberVMInfo. invoke takes the MemberName from index 0, obtains Meta from the current
 * context and returns whatever the static helper computes, declared to the guest as
 * java.lang.Object. Factory records the name, owner and descriptors, and split and create each
 * build a new instance through the private constructor.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo__L extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];

        // Meta is fetched through the context on every call. Unlike expand or init, this helper is
        // given no language object.
        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.getMemberVMInfo(memberName, context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("getMemberVMInfo", "Target_java_lang_invoke_MethodHandleNatives",
                            "Ljava/lang/Object;",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo__L();
        }
    }
}
