/*
 * Handles JVM_SetBootLoaderUnnamedModule by turning the module handle in args[1] into a
 * StaticObject and giving it to the VM. The call has a VOID result, so StaticObject.NULL is
 * returned. The single static Factory, reachable through getFactory, holds the name and signature
 * and is the only path to an instance, since the constructor is private.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_SetBootLoaderUnnamedModule_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_SetBootLoaderUnnamedModule_1.Factory factory = new VM_JVM_SetBootLoaderUnnamedModule_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_SetBootLoaderUnnamedModule", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_SetBootLoaderUnnamedModule_1(meta);
        }
    }

    private VM_JVM_SetBootLoaderUnnamedModule_1(Meta meta) {
    }

    public static final VM_JVM_SetBootLoaderUnnamedModule_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        // A malformed handle id fails here in Math.toIntExact before the VM is ever called.
        StaticObject module = vm.getHandles().get(Math.toIntExact((long)args[1]));

        vm.JVM_SetBootLoaderUnnamedModule(module);
        return StaticObject.NULL;
    }
}
