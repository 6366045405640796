/*
 * Adapts the native AttachCurrentThread entry, declared as returning an int and taking three
 * pointers, to a call on the VM. A single shared Factory creates the instances. invoke casts the
 * environment to VM and each of the three raw arguments to TruffleObject, then returns the VM's
 * result unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_AttachCurrentThread_3 extends IntrinsicSubstitutor {

    /**
     * There is one Factory per class, built when the class initializes and handed out only through
     * getFactory.
     */
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature lists the return type first and then the three pointer parameters; the
            // 3 equals the number of arguments invoke reads.
            super("AttachCurrentThread", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER, NativeType.POINTER), 3, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_AttachCurrentThread_3(meta);
        }
    }

    private VM_AttachCurrentThread_3(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        TruffleObject javaVm = (TruffleObject) args[0];
        TruffleObject penv = (TruffleObject) args[1];
        TruffleObject _args = (TruffleObject) args[2];
        return vm.AttachCurrentThread(javaVm, penv, _args);
    }
}
