/*
 * Serves JVM_MaxObjectInspectionAge by returning the static VM value as a long. The native
 * signature declares the env pointer, but invoke neither casts env nor reads args.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_MaxObjectInspectionAge_0 extends IntrinsicSubstitutor {
    private static final VM_JVM_MaxObjectInspectionAge_0.Factory factory = new VM_JVM_MaxObjectInspectionAge_0.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count is 0 with the flag true: the leading POINTER is the env and nothing
            // follows it, so args holds nothing invoke needs.
            super("JVM_MaxObjectInspectionAge", NativeSignature.create(NativeType.LONG, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_MaxObjectInspectionAge_0(meta);
        }
    }

    private VM_JVM_MaxObjectInspectionAge_0(Meta meta) {
    }

    public static final VM_JVM_MaxObjectInspectionAge_0.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        return VM.JVM_MaxObjectInspectionAge();
    }
}
