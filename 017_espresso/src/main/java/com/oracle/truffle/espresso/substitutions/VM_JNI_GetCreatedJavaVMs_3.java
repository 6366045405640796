/*
 * Forwards the native JNI_GetCreatedJavaVMs entry to the VM. It takes a buffer pointer, an int
 * length and a pointer for the count, and returns the VM's int result. The shared Factory creates
 * the instances, and invoke only unpacks and casts the three arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JNI_GetCreatedJavaVMs_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JNI_GetCreatedJavaVMs", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.INT, NativeType.POINTER), 3, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JNI_GetCreatedJavaVMs_3(meta);
        }
    }

    private VM_JNI_GetCreatedJavaVMs_3(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        TruffleObject vmBuf = (TruffleObject) args[0];
        // bufLen comes boxed and is unboxed here; a value that is not an Integer throws
        // ClassCastException.
        int bufLen = (int) args[1];
        TruffleObject numVms = (TruffleObject) args[2];
        // vmBuf and numVms are passed on as raw pointers; this method neither reads nor checks
        // them.
        return vm.JNI_GetCreatedJavaVMs(vmBuf, bufLen, numVms);
    }
}
