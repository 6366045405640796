/*
 * Bridges the native JVM_FindLibraryEntry entry. Both arguments and the result are raw POINTER
 * values, so invoke neither resolves nor creates handles and returns whatever the VM produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_FindLibraryEntry_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Flag false and signature POINTER(POINTER, POINTER): the two arguments start at
            // args[0] because no environment slot comes first.
            super("JVM_FindLibraryEntry", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.POINTER), 2, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_FindLibraryEntry_2(meta);
        }

    }

    private VM_JVM_FindLibraryEntry_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // Indices 0 and 1, not 1 and 2, follow from the false flag in the factory.
        TruffleObject arg1 = (TruffleObject) args[0];
        TruffleObject arg2 = (TruffleObject) args[1];
        // The VM result is returned as it is, because a POINTER return is not wrapped in a handle.
        return vm.JVM_FindLibraryEntry(arg1, arg2);
    }
}
