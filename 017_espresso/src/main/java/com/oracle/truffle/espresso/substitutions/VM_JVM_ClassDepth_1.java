/*
 * Forwards JVM_ClassDepth to the VM. invoke resolves the single object handle in args[1] and
 * returns the VM's int result unchanged, with no handle wrapping because the result is primitive.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_ClassDepth_1 extends IntrinsicSubstitutor {

    private VM_JVM_ClassDepth_1(final Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(final Object env, final Object[] args) {
        VM vm = (VM) env;
        // args[0] is the pointer slot of the signature and is not read here. The handle id is
        // narrowed with Math.toIntExact, which fails rather than wraps on overflow.
        StaticObject name = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return vm.JVM_ClassDepth(name);
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("JVM_ClassDepth", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_ClassDepth_1(meta);
        }
    }
}
