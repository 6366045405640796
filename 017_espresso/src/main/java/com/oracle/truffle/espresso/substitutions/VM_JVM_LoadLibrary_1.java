/*
 * Passes JVM_LoadLibrary straight through to the VM. The library name arrives as a raw
 * TruffleObject pointer, and the VM's result is returned unchanged as the POINTER result. No
 * handles are created or resolved in either direction.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_LoadLibrary_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_LoadLibrary_1.Factory factory = new VM_JVM_LoadLibrary_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // Here the POINTERs are the name parameter and the result, not an env pointer. With
            // the flag false the name is args[0], while env is still cast to the VM.
            super("JVM_LoadLibrary", NativeSignature.create(NativeType.POINTER, NativeType.POINTER), 1, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_LoadLibrary_1(meta);
        }
    }

    private VM_JVM_LoadLibrary_1(Meta meta) {
    }

    public static final VM_JVM_LoadLibrary_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        TruffleObject name = (TruffleObject) args[0];

        return vm.JVM_LoadLibrary(name);
    }
}
