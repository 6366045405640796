/*
 * Adapts setCallSiteTargetVolatile. invoke unpacks a CallSite and a MethodHandle target by
 * position, forwards them with Meta to the volatile static helper and returns StaticObject.NULL,
 * since the descriptor is V. Apart from the registered name and the helper it calls, it matches
 * the normal-target variant, and split likewise returns a new instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetVolatile__LL extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetVolatile__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject site = (StaticObject) args[0];
        StaticObject target = (StaticObject) args[1];

        EspressoContext context = getContext();
        // Which store semantics apply is decided inside the helper; this class adds no
        // synchronization of its own.
        Target_java_lang_invoke_MethodHandleNatives.setCallSiteTargetVolatile(site, target, context.getMeta());
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("setCallSiteTargetVolatile", "Target_java_lang_invoke_MethodHandleNatives",
                            "V",
                            new String[]{
                                            "Ljava/lang/invoke/CallSite;",
                                            "Ljava/lang/invoke/MethodHandle;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetVolatile__LL();
        }
    }
}
