/*
 * Handles the native JVM_GetTemporaryDirectory entry. The signature carries only the leading
 * pointer, so the argument count is zero and args is never read. invoke fetches the result from
 * vm.JVM_GetTemporaryDirectory and returns it to native code as the index of a newly created local
 * handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetTemporaryDirectory_0 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetTemporaryDirectory",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER)),
                    0,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetTemporaryDirectory_0(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        return (long) vm.getHandles().createLocal(vm.JVM_GetTemporaryDirectory());
    }

    private VM_JVM_GetTemporaryDirectory_0(Meta meta) {
    }

}
