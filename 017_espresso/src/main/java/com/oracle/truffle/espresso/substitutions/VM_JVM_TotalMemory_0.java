/*
 * Returns the static VM.JVM_TotalMemory value as the long result of the native JVM_TotalMemory
 * call. No env pointer or parameters are declared, so invoke reads nothing from env or args, and
 * the constructor discards its Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_TotalMemory_0 extends IntrinsicSubstitutor {
    private static final VM_JVM_TotalMemory_0.Factory factory = new VM_JVM_TotalMemory_0.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature lists only the LONG return, which pairs with the zero count and the
            // false flag.
            super("JVM_TotalMemory", NativeSignature.create(NativeType.LONG), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_TotalMemory_0(meta);
        }
    }

    private VM_JVM_TotalMemory_0(Meta meta) {
    }

    public static final VM_JVM_TotalMemory_0.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        return VM.JVM_TotalMemory();
    }
}
