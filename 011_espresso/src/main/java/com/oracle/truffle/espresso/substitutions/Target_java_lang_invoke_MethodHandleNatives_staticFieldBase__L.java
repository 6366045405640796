/*
 * Adapts staticFieldBase. invoke reads a MemberName from index 0, obtains Meta through the context
 * and returns the static helper's result, which the Factory declares to the guest as
 * java.lang.Object. The Factory also names the method and owner, and both split and create build a
 * new instance through the private constructor.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_staticFieldBase__L extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_staticFieldBase__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];

        // The context is read on each call instead of being stored, so the instance holds no state
        // between invocations.
        EspressoContext context = getContext();
        return Target_java_lang_invoke_MethodHandleNatives.staticFieldBase(memberName, context.getMeta());
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("staticFieldBase", "Target_java_lang_invoke_MethodHandleNatives",
                            "Ljava/lang/Object;",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_staticFieldBase__L();
        }
    }
}
