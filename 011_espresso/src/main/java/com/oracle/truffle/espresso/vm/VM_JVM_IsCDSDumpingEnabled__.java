/*
 * Exposes the native entry "JVM_IsCDSDumpingEnabled", which takes no arguments beyond JNIEnv* and
 * returns a boolean from the static VM.JVM_IsCDSDumpingEnabled. The static Factory carries the
 * name, signature and constructor for @Collect via getFactory and for split. Both invoke paths
 * poll for a safepoint and then make the same call.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsCDSDumpingEnabled__ extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // The 0 matches the empty argument list after the JNIEnv* pointer.
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsCDSDumpingEnabled",
                NativeSignature.create(
                        NativeType.BOOLEAN, // unsigned char
                        NativeType.POINTER // JNIEnv*
                ),
                0, true,
                lookupConstructor(VM_JVM_IsCDSDumpingEnabled__.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsCDSDumpingEnabled__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling first gives pending thread-local actions a chance to run before the VM call.
        TruffleSafepoint.poll(this);
        // There are no arguments to unpack, so this path is identical to invokeDirect.
        return VM.JVM_IsCDSDumpingEnabled();
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_IsCDSDumpingEnabled();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
