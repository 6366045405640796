/*
 * Routes the native GetEnv entry to VM.GetEnv. Two pointer arguments and an int version come in
 * through args, and the VM's int result is returned as is. A single Factory instance creates the
 * substitutors.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_GetEnv_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The int return type comes first, then pointer, pointer and int, which is the order
            // of the casts in invoke.
            super("GetEnv", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER, NativeType.INT), 3, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_GetEnv_3(meta);
        }
    }

    private VM_GetEnv_3(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        TruffleObject javaVm = (TruffleObject) args[0];
        TruffleObject penv = (TruffleObject) args[1];
        // The version arrives boxed; the cast unboxes it and throws ClassCastException if it is
        // not an Integer.
        int version = (int) args[2];
        return vm.GetEnv(javaVm, penv, version);
    }
}
