/*
 * Adapts the one-argument clearCallSiteContext call. invoke takes the call-site context from index
 * 0 of the argument array, hands it to the static helper and returns StaticObject.NULL. Factory
 * supplies the name and descriptors, and split gets a new instance from it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext__L extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject context = (StaticObject) args[0];

        Target_java_lang_invoke_MethodHandleNatives.clearCallSiteContext(context);
        // invoke must return an Object even when the registered descriptor is V, so
        // StaticObject.NULL is the result.
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("clearCallSiteContext", "Target_java_lang_invoke_MethodHandleNatives",
                            "V",
                            new String[]{
                                            "Ljava/lang/invoke/MethodHandleNatives$CallSiteContext;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_clearCallSiteContext__L();
        }
    }
}
