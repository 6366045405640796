/*
 * Exposes JVM_CurrentLoadedClass as a native-callable substitute. The shared Factory describes the
 * native entry point and builds instances, and invoke forwards to the VM and wraps the resulting
 * guest object in a new local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_CurrentLoadedClass_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The signature returns an OBJECT and takes only the leading POINTER, which matches
            // the count of zero further arguments, so invoke reads nothing from args.
            super("JVM_CurrentLoadedClass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_CurrentLoadedClass_0(meta);
        }

    }

    private VM_JVM_CurrentLoadedClass_0(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // An OBJECT result crosses back to native code as a local handle index, widened to long.
        return (long) vm.getHandles().createLocal(vm.JVM_CurrentLoadedClass());
    }
}
