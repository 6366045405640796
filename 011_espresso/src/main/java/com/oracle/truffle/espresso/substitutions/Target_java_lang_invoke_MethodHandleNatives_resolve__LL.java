/*
 * Adapts the two-argument resolve overload. invoke takes a MemberName from index 0 and a caller
 * Class from index 1, fetches Meta from the context and returns the MemberName the static helper
 * yields. Three factories in this document share the name resolve and the MemberName return
 * descriptor. Only their parameter descriptor arrays set them apart, and here that array is
 * MemberName and Class.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_resolve__LL extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_resolve__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];
        // The caller is forwarded as given, with no null check in this class.
        StaticObject caller = (StaticObject) args[1];

        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.resolve(memberName, caller, context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("resolve", "Target_java_lang_invoke_MethodHandleNatives",
                            "Ljava/lang/invoke/MemberName;",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;",
                                            "Ljava/lang/Class;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_resolve__LL();
        }
    }
}
