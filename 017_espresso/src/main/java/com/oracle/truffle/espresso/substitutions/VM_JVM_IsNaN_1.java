/*
 * Routes the native JVM_IsNaN call to the static VM.JVM_IsNaN. It unboxes the double argument and
 * returns the boolean answer. No VM instance, handle or Meta is touched, so env is ignored.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_IsNaN_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_IsNaN_1.Factory factory = new VM_JVM_IsNaN_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // With the flag false, no env pointer precedes the parameters, so the double is read
            // straight from args[0] rather than args[1].
            super("JVM_IsNaN", NativeSignature.create(NativeType.BOOLEAN, NativeType.DOUBLE), 1, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_IsNaN_1(meta);
        }
    }

    private VM_JVM_IsNaN_1(Meta meta) {
    }

    public static final VM_JVM_IsNaN_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        double value = (double)args[0];

        return VM.JVM_IsNaN(value);
    }
}
