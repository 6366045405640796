/*
 * Adapts the native-style JVM_CallStackWalk call to the VM's Java method. invoke resolves the
 * object handles in the argument array, casts the primitive slots, calls vm.JVM_CallStackWalk and
 * returns the result as a new local handle id. Instances come only from the single static Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_CallStackWalk_6 extends IntrinsicSubstitutor {

    private VM_JVM_CallStackWalk_6(final Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(final Object env, final Object[] args) {
        VM vm = (VM) env;
        // Object slots carry long handle ids. Math.toIntExact throws ArithmeticException for an id
        // outside int range, such as 2147483648L, instead of truncating it.
        StaticObject stackStream = vm.getHandles().get(Math.toIntExact((long) args[1]));
        long mode = (long) args[2];
        int skip_frames = (int) args[3];
        int start_index = (int) args[4];
        int frames_decode_count = (int) args[5];
        StaticObject frames = vm.getHandles().get(Math.toIntExact((long) args[6]));
        return (long) vm.getHandles().createLocal(vm.JVM_CallStackWalk(stackStream, mode, skip_frames, start_index, frames_decode_count, frames));
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The return type comes first, then the pointer for slot 0, then the six types for
            // args[1] to args[6]. The 6 equals that count of slots after the pointer.
            super("JVM_CallStackWalk", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.INT, NativeType.INT, NativeType.INT, NativeType.OBJECT), 6, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_CallStackWalk_6(meta);
        }
    }
}
