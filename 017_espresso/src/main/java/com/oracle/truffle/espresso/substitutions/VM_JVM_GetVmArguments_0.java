/*
 * Handles the native JVM_GetVmArguments entry with zero Java-level arguments: invoke ignores args,
 * obtains the result from vm.JVM_GetVmArguments, and returns the index of a new local handle for
 * it, cast to long. A single static Factory describes the entry and creates instances on request.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetVmArguments_0 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetVmArguments",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER)),
                    0,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetVmArguments_0(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        return (long) vm.getHandles().createLocal(vm.JVM_GetVmArguments());
    }

    private VM_JVM_GetVmArguments_0(Meta meta) {
    }

}
