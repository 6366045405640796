/*
 * Serves the native JVM_AssertionStatusDirectives entry. It resolves the single object handle in
 * args[1], asks the VM for the directives object, and registers that object as a new local handle.
 * The handle number is returned as a long, because the native OBJECT result is a handle and not a
 * reference.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_AssertionStatusDirectives_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_AssertionStatusDirectives", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_AssertionStatusDirectives_1(meta);
        }
    }

    private VM_JVM_AssertionStatusDirectives_1(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject unused = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // createLocal turns the returned object into a handle in the VM's table; if it returns 12,
        // the native caller receives 12L.
        long ret = vm.getHandles().createLocal(vm.JVM_AssertionStatusDirectives(unused));
        return ret;
    }
}
