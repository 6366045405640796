/*
 * Exposes the native entry "JVM_IsFinalizationEnabled" by returning the boolean from the static
 * VM.JVM_IsFinalizationEnabled. The call takes only the JNIEnv* pointer and no Java-level
 * arguments. The static Factory is shared by getFactory for @Collect, by the constructor and by
 * split. Both invoke paths poll a safepoint and then return the same static result.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsFinalizationEnabled__ extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // The signature pairs a boolean result with the JNIEnv* slot alone, so the count is 0 and
        // the env flag is true.
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsFinalizationEnabled",
                NativeSignature.create(
                        NativeType.BOOLEAN, // unsigned char
                        NativeType.POINTER // JNIEnv*
                ),
                0, true,
                lookupConstructor(VM_JVM_IsFinalizationEnabled__.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsFinalizationEnabled__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // The boolean result needs no handle, so it is returned as is.
        return VM.JVM_IsFinalizationEnabled();
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_IsFinalizationEnabled();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
