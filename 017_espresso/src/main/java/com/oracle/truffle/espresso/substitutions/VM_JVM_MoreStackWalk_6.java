/*
 * Adapts JVM_MoreStackWalk, the call with the most arguments here. invoke maps args[1] to the
 * stack stream handle, args[2] and args[3] to the long mode and anchor, args[4] and args[5] to the
 * int batch size and start index, and args[6] to the frames handle. Both handles are resolved to
 * StaticObjects, and the VM's int result is returned directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_MoreStackWalk_6 extends IntrinsicSubstitutor {
    private static final VM_JVM_MoreStackWalk_6.Factory factory = new VM_JVM_MoreStackWalk_6.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count 6 equals the parameters after the leading env pointer, so the arguments
            // occupy args[1] through args[6].
            super("JVM_MoreStackWalk", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.LONG, NativeType.INT, NativeType.INT, NativeType.OBJECT), 6, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_MoreStackWalk_6(meta);
        }
    }

    private VM_JVM_MoreStackWalk_6(Meta meta) {
    }

    public static final VM_JVM_MoreStackWalk_6.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        StaticObject stackStream = vm.getHandles().get(Math.toIntExact((long)args[1]));

        long mode = (long)args[2];

        long anchor = (long)args[3];

        int batchSize = (int)args[4];

        int startIndex = (int)args[5];

        // The second object argument goes through the same handle lookup as the first; an id
        // beyond int range fails in Math.toIntExact.
        StaticObject frames = vm.getHandles().get(Math.toIntExact((long)args[6]));

        // The int result needs no handle wrapping, unlike object-returning entries, and is
        // returned as is.
        return vm.JVM_MoreStackWalk(stackStream, mode, anchor, batchSize, startIndex, frames);
    }
}
