/*
 * Binds the native DetachCurrentThread entry, which has no parameters and returns an int, to
 * VM.DetachCurrentThread. The shared Factory builds the instances, and invoke passes the VM's
 * result straight back.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_DetachCurrentThread_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("DetachCurrentThread", NativeSignature.create(NativeType.INT), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_DetachCurrentThread_0(meta);
        }
    }

    private VM_DetachCurrentThread_0(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // The cast throws ClassCastException if the environment object is not a VM; args is never
        // touched.
        VM vm = (VM) env;
        return vm.DetachCurrentThread();
    }
}
