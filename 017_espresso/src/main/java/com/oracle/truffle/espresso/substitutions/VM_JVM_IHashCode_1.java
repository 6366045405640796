/*
 * Implements the native JVM_IHashCode entry by resolving the object handle in args[1] and calling
 * the static VM.JVM_IHashCode. The INT result goes back unwrapped, so no local handle is made, and
 * toIntExact rejects with ArithmeticException a handle index that does not fit an int.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_IHashCode_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_IHashCode",
                    (NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT)),
                    1,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_IHashCode_1(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject a0 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // The hash comes from a static VM method, so the vm instance is used only to resolve the
        // handle.
        return VM.JVM_IHashCode(a0);
    }

    private VM_JVM_IHashCode_1(Meta meta) {
    }

}
