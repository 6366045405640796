/*
 * Serves the native JVM_GetStackTraceDepth entry by resolving the single object handle and asking
 * the VM for the depth. Unlike the object-returning entries, the signature declares an INT result,
 * so invoke returns the VM's int as it is and creates no local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetStackTraceDepth_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetStackTraceDepth",
                    (NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT)),
                    1,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetStackTraceDepth_1(meta);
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
        // No handle wrapping here: the value is a plain int, matching NativeType.INT in the
        // Factory signature.
        return vm.JVM_GetStackTraceDepth(a0);
    }

    private VM_JVM_GetStackTraceDepth_1(Meta meta) {
    }

}
