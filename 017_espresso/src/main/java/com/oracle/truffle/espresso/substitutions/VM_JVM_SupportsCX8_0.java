/*
 * Returns the boolean from the static VM.JVM_SupportsCX8 as the native JVM_SupportsCX8 result. It
 * takes no parameters and no env pointer, so invoke reads neither env nor args, and the Meta given
 * to the constructor is discarded.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_SupportsCX8_0 extends IntrinsicSubstitutor {
    private static final VM_JVM_SupportsCX8_0.Factory factory = new VM_JVM_SupportsCX8_0.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count is zero and the flag false because the signature lists only a BOOLEAN
            // return.
            super("JVM_SupportsCX8", NativeSignature.create(NativeType.BOOLEAN), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_SupportsCX8_0(meta);
        }
    }

    private VM_JVM_SupportsCX8_0(Meta meta) {
    }

    public static final VM_JVM_SupportsCX8_0.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        return VM.JVM_SupportsCX8();
    }
}
