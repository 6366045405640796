/*
 * Bridges the native JVM_GetNestHost entry to the VM: the object handle is resolved, passed to the
 * static VM.JVM_GetNestHost, and the result is returned as the index of a fresh local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetNestHost_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetNestHost",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT)),
                    1,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetNestHost_1(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // args[0] fills the signature's leading POINTER slot and is not read. args[1] holds the
        // handle as a long, and toIntExact throws ArithmeticException instead of truncating an
        // index past int range.
        StaticObject a0 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vm.getHandles().createLocal(VM.JVM_GetNestHost(a0));
    }

    private VM_JVM_GetNestHost_1(Meta meta) {
    }

}
