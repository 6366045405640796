/*
 * Bridges a call with a CallSite and a MethodHandle to
 * Target_java_lang_invoke_MethodHandleNatives.setCallSiteTargetNormal, along with the Meta the
 * instance was built with. The one static Factory records the target name and JVM descriptors and
 * is the only creator of instances, since the constructor is private. This adapter keeps no call
 * node, so each instance holds only its Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("setCallSiteTargetNormal", "Target_java_lang_invoke_MethodHandleNatives", "V", new String[]{"Ljava/lang/invoke/CallSite;", "Ljava/lang/invoke/MethodHandle;"}, false);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal_2(meta);
        }
    }

    private Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetNormal_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject site = (StaticObject) args[0];
        StaticObject target = (StaticObject) args[1];
        Target_java_lang_invoke_MethodHandleNatives.setCallSiteTargetNormal(site, target, this.meta);
        // The target is void (descriptor V), but invoke must return an Object, so
        // StaticObject.NULL is returned as the result.
        return StaticObject.NULL;
    }
}
