/*
 * Forwards JVM_CurrentClassLoader to the VM, which takes no argument beyond the environment, and
 * returns the loader object as a new local handle id widened to long.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_CurrentClassLoader_0 extends IntrinsicSubstitutor {

    private VM_JVM_CurrentClassLoader_0(final Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(final Object env, final Object[] args) {
        VM vm = (VM) env;
        // The returned object is registered with createLocal and its int id is widened to long.
        // This is the same form the other object-returning substitutors here use.
        return (long) vm.getHandles().createLocal(vm.JVM_CurrentClassLoader());
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("JVM_CurrentClassLoader", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_CurrentClassLoader_0(meta);
        }
    }
}
