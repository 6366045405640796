/*
 * Bridges the native JVM_FillInStackTrace entry. invoke resolves the object handle in args[1],
 * unboxes the int in args[2], lets the VM act on them, and returns the VM's object result as a new
 * local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_FillInStackTrace_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The OBJECT return with parameters POINTER, OBJECT and INT gives a count of 2 after
            // the environment slot.
            super("JVM_FillInStackTrace", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_FillInStackTrace_2(meta);
        }

    }

    private VM_JVM_FillInStackTrace_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // The first argument is a handle, so it must be resolved before use; the int argument is
        // used as it is.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        int arg2 = (int) args[2];
        // Wrapping the result in createLocal hands native code a handle index rather than a guest
        // object.
        return (long) vm.getHandles().createLocal(vm.JVM_FillInStackTrace(arg1, arg2));
    }
}
