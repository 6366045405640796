/*
 * Returns the static VM.JVM_MaxMemory value as the long result of the native JVM_MaxMemory call.
 * No arguments, handles or VM instance are consulted.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_MaxMemory_0 extends IntrinsicSubstitutor {
    private static final VM_JVM_MaxMemory_0.Factory factory = new VM_JVM_MaxMemory_0.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature has no parameters at all, hence the count 0 and the false flag; invoke
            // ignores both env and args.
            super("JVM_MaxMemory", NativeSignature.create(NativeType.LONG), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_MaxMemory_0(meta);
        }
    }

    private VM_JVM_MaxMemory_0(Meta meta) {
    }

    public static final VM_JVM_MaxMemory_0.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        return VM.JVM_MaxMemory();
    }
}
