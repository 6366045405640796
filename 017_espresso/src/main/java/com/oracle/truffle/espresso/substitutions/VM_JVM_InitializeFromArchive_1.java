/*
 * Bridges the native JVM_InitializeFromArchive call to the Java-side VM. The single static Factory
 * describes the native signature and builds instances. invoke turns the incoming object handle
 * back into a StaticObject before calling the VM. The constructor is private and ignores its Meta,
 * so getFactory().create is the only way to get an instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_InitializeFromArchive_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_InitializeFromArchive_1.Factory factory = new VM_JVM_InitializeFromArchive_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count 1 matches the one parameter after the leading env pointer, which is why
            // invoke reads the class from args[1] rather than args[0].
            super("JVM_InitializeFromArchive", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_InitializeFromArchive_1(meta);
        }
    }

    private VM_JVM_InitializeFromArchive_1(Meta meta) {
    }

    public static final VM_JVM_InitializeFromArchive_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        // Object arguments arrive as long handle ids; Math.toIntExact throws ArithmeticException
        // for an id outside int range instead of silently truncating it.
        StaticObject clazz = vm.getHandles().get(Math.toIntExact((long)args[1]));

        vm.JVM_InitializeFromArchive(clazz);
        return StaticObject.NULL;
    }
}
