/*
 * Implements the native JVM_Halt entry by passing its int status to vm.JVM_Halt. Unlike the other
 * entries here, the signature has no leading POINTER and the Factory's final flag is false, so the
 * status is read from args[0].
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_Halt_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_Halt",
                    (NativeSignature.create(NativeType.VOID, NativeType.INT)),
                    1,
                    false);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_Halt_1(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        int a0 = (int) args[0];
        vm.JVM_Halt(a0);
        // The signature returns VOID, so StaticObject.NULL is returned as the result value.
        return StaticObject.NULL;
    }

    private VM_JVM_Halt_1(Meta meta) {
    }

}
