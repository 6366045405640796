/*
 * Bridges the native JVM_DesiredAssertionStatus entry to the static VM method. The two object
 * arguments are resolved from their handles, and the boolean answer is returned boxed, because a
 * BOOLEAN return needs no handle conversion.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_DesiredAssertionStatus_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // A count of 2 after the POINTER environment slot puts the two object handles at
            // args[1] and args[2].
            super("JVM_DesiredAssertionStatus", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_DesiredAssertionStatus_2(meta);
        }

    }

    private VM_JVM_DesiredAssertionStatus_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // Each handle arrives as a boxed long; Math.toIntExact rejects values outside int range
        // with ArithmeticException before the table lookup.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject arg2 = vm.getHandles().get(Math.toIntExact((long) args[2]));
        // The result goes back as a primitive boolean, unlike object-returning entries that create
        // a local handle.
        return VM.JVM_DesiredAssertionStatus(arg1, arg2);
    }
}
