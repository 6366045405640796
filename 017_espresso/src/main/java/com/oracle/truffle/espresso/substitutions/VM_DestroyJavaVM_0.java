/*
 * Binds the native DestroyJavaVM entry, which takes no arguments and returns an int, to
 * VM.DestroyJavaVM. The Factory singleton creates the instances, and invoke forwards the call
 * after casting the environment to VM, without reading args.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_DestroyJavaVM_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("DestroyJavaVM", NativeSignature.create(NativeType.INT), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_DestroyJavaVM_0(meta);
        }
    }

    /**
     * Meta is accepted only to fit the Factory's create method; nothing is stored.
     */
    private VM_DestroyJavaVM_0(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        return vm.DestroyJavaVM();
    }
}
