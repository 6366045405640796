/*
 * Bridges the native JVM_CurrentTimeMillis entry to the static VM method. invoke resolves the
 * single object argument from its handle and returns the long result unchanged, because a LONG
 * return needs no handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_CurrentTimeMillis_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // A count of 1 means that, after the POINTER slot in args[0], args[1] carries the
            // object's handle as a boxed long.
            super("JVM_CurrentTimeMillis", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_CurrentTimeMillis_1(meta);
        }

    }

    private VM_JVM_CurrentTimeMillis_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // Math.toIntExact throws ArithmeticException instead of silently truncating a handle value
        // outside int range.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return VM.JVM_CurrentTimeMillis(arg1);
    }
}
