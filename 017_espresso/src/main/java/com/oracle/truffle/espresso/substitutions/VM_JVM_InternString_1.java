/*
 * Serves JVM_InternString for native callers. invoke resolves the string handle in args[1] to a
 * StaticObject and asks the VM for the interned string. It then registers the result as a new
 * local handle and returns that handle's id as a long. The lone Factory fixes the object-in,
 * object-out signature and is the only creator of instances.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_InternString_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_InternString_1.Factory factory = new VM_JVM_InternString_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_InternString", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_InternString_1(meta);
        }
    }

    private VM_JVM_InternString_1(Meta meta) {
    }

    public static final VM_JVM_InternString_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        StaticObject str = vm.getHandles().get(Math.toIntExact((long)args[1]));

        // The OBJECT return slot is filled with a handle id, not the object itself, so the
        // interned string is wrapped by createLocal and widened to long.
        return (long) vm.getHandles().createLocal(vm.JVM_InternString(str));
    }
}
