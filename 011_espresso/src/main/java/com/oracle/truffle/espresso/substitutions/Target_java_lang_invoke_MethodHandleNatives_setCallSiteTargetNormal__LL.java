/*
 * Adapts setCallSiteTargetNormal. invoke takes a CallSite from index 0 and a MethodHandle target
 * from index 1, passes both with Meta to the static helper and returns StaticObject.NULL for the V
 * descriptor. It has the same shape as the volatile variant; only the method name given to the
 * Factory and the helper it calls differ.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal__LL extends JavaSubstitution {

    private Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The site comes before the target, matching the CallSite-then-MethodHandle order in the
        // descriptor array.
        StaticObject site = (StaticObject) args[0];
        StaticObject target = (StaticObject) args[1];

        EspressoContext context = getContext();
        Target_java_lang_invoke_MethodHandleNatives.setCallSiteTargetNormal(site, target, context.getMeta());
        return StaticObject.NULL;
    }

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("setCallSiteTargetNormal", "Target_java_lang_invoke_MethodHandleNatives",
                            "V",
                            new String[]{
                                            "Ljava/lang/invoke/CallSite;",
                                            "Ljava/lang/invoke/MethodHandle;"
                            }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal__LL();
        }
    }
}
