/*
 * Adapts objectFieldOffset. invoke reads the MemberName from index 0, gets Meta from the context
 * and returns the static helper's result as its own. Factory registers the J return descriptor, a
 * long in guest terms, and one MemberName parameter; split and create construct new instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset__L extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];

        // Only Meta is passed on; unlike getMembers, the language is not.
        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.objectFieldOffset(memberName, context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("objectFieldOffset", "Target_java_lang_invoke_MethodHandleNatives",
                            "J",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset__L();
        }
    }
}
