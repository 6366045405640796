/*
 * Forwards a guest getMemberVMInfo(MemberName) call, which returns an Object, to
 * Target_java_lang_invoke_MethodHandleNatives.getMemberVMInfo with the Meta captured at
 * construction. Unlike the substitutors with a V result, invoke returns whatever that call yields
 * instead of the guest null object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo_1 extends Substitutor {
    public final static class Factory extends Substitutor.Factory {
        private Factory() {
            super("getMemberVMInfo", "Target_java_lang_invoke_MethodHandleNatives", "Ljava/lang/Object;", new String[]{"Ljava/lang/invoke/MemberName;"}, false);
        }

        @Override
        public final Substitutor create(Meta meta) {
            return new Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo_1(meta);
        }
    }

    /**
     * Set once by the constructor from the Meta passed to Factory.create.
     */
    private final Meta meta;

    private static final Factory factory = new Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo_1.Factory();

    private Target_java_lang_invoke_MethodHandleNatives_getMemberVMInfo_1(Meta meta) {
        this.meta = meta;
    }

    public final static Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The single slot is the MemberName, cast to StaticObject.
        StaticObject memberName = (StaticObject) arguments[0];
        return Target_java_lang_invoke_MethodHandleNatives.getMemberVMInfo(memberName, this.meta);
    }
}
