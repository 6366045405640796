/*
 * Bridges a call with a CallSite and a MethodHandle to
 * Target_java_lang_invoke_MethodHandleNatives.setCallSiteTargetVolatile, passing along the Meta
 * captured at construction. It is built like the Normal variant: one static Factory holds the name
 * and descriptors and creates instances through a private constructor. The two differ only in the
 * delegate method they call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetVolatile_2 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("setCallSiteTargetVolatile", "Target_java_lang_invoke_MethodHandleNatives", "V", new String[]{"Ljava/lang/invoke/CallSite;", "Ljava/lang/invoke/MethodHandle;"}, false);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetVolatile_2(meta);
        }
    }

    private Target_java_lang_invoke_MethodHandleNatives_setCallSiteTargetVolatile_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject site = (StaticObject) args[0];
        StaticObject target = (StaticObject) args[1];
        Target_java_lang_invoke_MethodHandleNatives.setCallSiteTargetVolatile(site, target, this.meta);
        // The target's descriptor is V, so invoke has no value to pass on and returns
        // StaticObject.NULL to meet its Object return type.
        return StaticObject.NULL;
    }
}
