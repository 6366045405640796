/*
 * Binds the native JVM_BeforeHalt entry to VM.JVM_BeforeHalt. The entry has only the leading
 * pointer and a void result, so invoke reads no arguments, makes the call and returns
 * StaticObject.NULL. The shared Factory creates the instances, and Meta is not kept.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_BeforeHalt_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count is 0 because the single POINTER parameter is not counted, and invoke reads
            // nothing from args.
            super("JVM_BeforeHalt", NativeSignature.create(NativeType.VOID, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_BeforeHalt_0(meta);
        }
    }

    private VM_JVM_BeforeHalt_0(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        vm.JVM_BeforeHalt();
        return StaticObject.NULL;
    }
}
