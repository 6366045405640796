/*
 * Adapts the expand call on a MemberName. invoke reads the member name from index 0, gets the
 * context to obtain its Meta, and passes Meta, the language and this substitution to the static
 * helper. The descriptor is V, so StaticObject.NULL is returned, and split and Factory.create each
 * produce a new instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_expand__L extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_expand__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject memberName = (StaticObject) args[0];

        // The context is looked up on each invocation rather than kept in a field.
        EspressoContext context = getContext();
        Target_java_lang_invoke_MethodHandleNatives.expand(memberName, context.getMeta(), getLanguage(), this);
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("expand", "Target_java_lang_invoke_MethodHandleNatives",
                            "V",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_expand__L();
        }
    }
}
