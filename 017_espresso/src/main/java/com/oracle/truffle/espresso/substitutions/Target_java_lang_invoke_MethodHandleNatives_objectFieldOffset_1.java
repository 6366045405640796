/*
 * Forwards a guest objectFieldOffset(MemberName) call, whose return descriptor is J, to
 * Target_java_lang_invoke_MethodHandleNatives.objectFieldOffset with the stored Meta, and returns
 * that call's value directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("objectFieldOffset", "Target_java_lang_invoke_MethodHandleNatives", "J", new String[]{"Ljava/lang/invoke/MemberName;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset_1(meta);
        }
    }

    /**
     * Set once in the constructor; instances are made only through the Factory.
     */
    private final Meta meta;

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset_1.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_objectFieldOffset_1(Meta meta) {
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject memberName = (StaticObject) arguments[0];
        // The result goes back unchanged as the value for the J return descriptor.
        return Target_java_lang_invoke_MethodHandleNatives.objectFieldOffset(memberName, this.meta);
    }
}
