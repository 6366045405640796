/*
 * Bridges the native JVM_Exit entry, which takes only an int status, to the VM's exit routine. Its
 * factory flag is false and there is no POINTER slot, so the status is read from args[0]. A VOID
 * return means StaticObject.NULL is handed back.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_Exit_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Signature VOID(INT) with count 1 and flag false; unlike most entries here, no
            // environment pointer comes first.
            super("JVM_Exit", NativeSignature.create(NativeType.VOID, NativeType.INT), 1, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_Exit_1(meta);
        }

    }

    private VM_JVM_Exit_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // Index 0 rather than 1, because no POINTER slot precedes the argument in this signature.
        int arg1 = (int) args[0];
        vm.JVM_Exit(arg1);
        return StaticObject.NULL; // must be void (no-return)
    }
}
