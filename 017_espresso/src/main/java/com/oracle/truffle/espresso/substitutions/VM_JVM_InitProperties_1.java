/*
 * Bridges the native JVM_InitProperties entry: the object handle in args[1] is turned back into a
 * StaticObject and passed to vm.JVM_InitProperties. Whatever that call returns is registered as a
 * new local handle, and its index is returned as a long. The Factory declares an OBJECT result and
 * one Java-level argument after the leading pointer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_InitProperties_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_InitProperties",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT)),
                    1,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_InitProperties_1(meta);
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
        return (long) vm.getHandles().createLocal(vm.JVM_InitProperties(a0));
    }

    private VM_JVM_InitProperties_1(Meta meta) {
    }

}
