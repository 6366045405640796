/*
 * Handles the native JVM_HasReferencePendingList entry, which takes only the leading pointer.
 * invoke asks vm.JVM_HasReferencePendingList and returns its value directly. A BOOLEAN return type
 * needs no local handle, unlike an object result, so no handle table entry is created per call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_HasReferencePendingList_0 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_HasReferencePendingList",
                    (NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER)),
                    0,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_HasReferencePendingList_0(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        return vm.JVM_HasReferencePendingList();
    }

    private VM_JVM_HasReferencePendingList_0(Meta meta) {
    }

}
