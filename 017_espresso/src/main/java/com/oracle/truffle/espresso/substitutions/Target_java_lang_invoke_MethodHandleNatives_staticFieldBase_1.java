/*
 * Forwards a single MemberName argument to
 * Target_java_lang_invoke_MethodHandleNatives.staticFieldBase, together with the Meta captured at
 * construction, and returns that method's result unchanged. The static Factory records an Object
 * result from one MemberName parameter. It is the only way to get instances, because the
 * constructor is private.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_staticFieldBase_1 extends Substitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    public static final class Factory extends Substitutor.Factory {
        private Factory() {
            super("staticFieldBase", "Target_java_lang_invoke_MethodHandleNatives", "Ljava/lang/Object;", new String[]{"Ljava/lang/invoke/MemberName;"}, false);
        }

        @Override // com.oracle.truffle.espresso.substitutions.Substitutor.Factory
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_staticFieldBase_1(meta);
        }
    }

    private Target_java_lang_invoke_MethodHandleNatives_staticFieldBase_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override // com.oracle.truffle.espresso.substitutions.Substitutor
    public final Object invoke(Object[] args) {
        // args[0] is cast without a check, so a value that is not a StaticObject throws
        // ClassCastException here.
        StaticObject self = (StaticObject) args[0];
        return Target_java_lang_invoke_MethodHandleNatives.staticFieldBase(self, this.meta);
    }
}
