/*
 * Adapts the no-argument registerNatives call. invoke ignores its argument array, calls the static
 * helper and returns StaticObject.NULL for the V descriptor. The Factory's parameter descriptor
 * array is empty, and split builds a new instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_registerNatives__ extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_registerNatives__() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // No context or Meta is fetched, because the helper takes no parameters.
        Target_java_lang_invoke_MethodHandleNatives.registerNatives();
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("registerNatives", "Target_java_lang_invoke_MethodHandleNatives",
                            "V",
                            new String[]{
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_registerNatives__();
        }
    }
}
