/*
 * Bridges the native JVM_FindClassFromBootLoader entry. It passes its one POINTER argument
 * straight to the VM and returns the found class as a new local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_FindClassFromBootLoader_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // One POINTER argument follows the POINTER environment slot, and an OBJECT comes back,
            // so args[1] is a raw pointer rather than a handle.
            super("JVM_FindClassFromBootLoader", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_FindClassFromBootLoader_1(meta);
        }

    }

    private VM_JVM_FindClassFromBootLoader_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // No handle lookup here, because the slot's native type is POINTER, so the value is cast
        // and passed as a TruffleObject.
        TruffleObject arg1 = (TruffleObject) args[1];
        // The class object the VM returns is converted to a local handle, widened to long for the
        // native side.
        return (long) vm.getHandles().createLocal(vm.JVM_FindClassFromBootLoader(arg1));
    }
}
