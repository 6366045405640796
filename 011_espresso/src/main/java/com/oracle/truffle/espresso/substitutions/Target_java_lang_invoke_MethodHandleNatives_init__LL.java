/*
 * Adapts init on a MemberName. invoke takes the member name from index 0 and a reference object
 * from index 1, then calls the static helper with Meta and the language. The helper takes Meta
 * before the language here, the reverse of the order used for expand. The descriptor is V, so
 * StaticObject.NULL comes back, and split and Factory.create each return a new instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_init__LL extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_init__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        StaticObject ref = (StaticObject) args[1];

        EspressoContext context = getContext();
        Target_java_lang_invoke_MethodHandleNatives.init(self, ref, context.getMeta(), getLanguage());
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("init", "Target_java_lang_invoke_MethodHandleNatives",
                            "V",
                            new String[]{
                                            "Ljava/lang/invoke/MemberName;",
                                            "Ljava/lang/Object;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_init__LL();
        }
    }
}
