/*
 * Forwards one MemberName argument to
 * Target_java_lang_invoke_MethodHandleNatives.staticFieldOffset, with the instance's Meta, and
 * returns whatever it yields. The shared static Factory names the target and its descriptors and
 * creates instances for a given Meta. This adapter holds no call node and does not override
 * shouldSplit or split.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_staticFieldOffset_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            // J is the JVM descriptor for long, the declared result of the target; the single
            // parameter descriptor matches the one argument invoke reads.
            super("staticFieldOffset", "Target_java_lang_invoke_MethodHandleNatives", "J", new String[]{"Ljava/lang/invoke/MemberName;"}, false);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_staticFieldOffset_1(meta);
        }
    }

    private Target_java_lang_invoke_MethodHandleNatives_staticFieldOffset_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        return Target_java_lang_invoke_MethodHandleNatives.staticFieldOffset(self, this.meta);
    }
}
