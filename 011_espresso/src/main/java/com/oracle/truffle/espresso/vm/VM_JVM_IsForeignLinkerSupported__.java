/*
 * Exposes the native entry "JVM_IsForeignLinkerSupported" by returning the boolean from the static
 * VM.JVM_IsForeignLinkerSupported. Its signature has neither a JNIEnv* pointer nor arguments, and
 * its Factory gets false where the env-taking entries pass true. getFactory, the constructor and
 * split share that single Factory.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsForeignLinkerSupported__ extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // Only the result type is listed, with no JNIEnv* slot, so args carries nothing that the
        // call needs.
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsForeignLinkerSupported",
                NativeSignature.create(
                        NativeType.BOOLEAN // unsigned char
                ),
                0, false,
                lookupConstructor(VM_JVM_IsForeignLinkerSupported__.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsForeignLinkerSupported__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // Both paths poll for a safepoint and then make the same static call.
        return VM.JVM_IsForeignLinkerSupported();
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_IsForeignLinkerSupported();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
