/*
 * Bridges the native JVM_GC entry to a static VM method. With no parameters and a VOID return,
 * invoke only triggers the call and hands back StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_GC_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Signature VOID() with count 0 and flag false: the call carries no arguments and no
            // environment slot.
            super("JVM_GC", NativeSignature.create(NativeType.VOID), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GC_0(meta);
        }

    }

    private VM_JVM_GC_0(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Static call, so env and args are ignored entirely.
        VM.JVM_GC();
        return StaticObject.NULL; // must be void (no-return)
    }
}
