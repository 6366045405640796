/*
 * Serves JVM_NanoTime by resolving the class handle in args[1] and passing it to the static
 * VM.JVM_NanoTime, whose long value becomes the native result. The VM instance is used only for
 * its handle table.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_NanoTime_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_NanoTime_1.Factory factory = new VM_JVM_NanoTime_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_NanoTime", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_NanoTime_1(meta);
        }
    }

    private VM_JVM_NanoTime_1(Meta meta) {
    }

    public static final VM_JVM_NanoTime_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        // The class argument is resolved even though the static call is reached without the VM
        // instance; this keeps the declared OBJECT parameter consumed in order.
        StaticObject clazz = vm.getHandles().get(Math.toIntExact((long)args[1]));

        return VM.JVM_NanoTime(clazz);
    }
}
