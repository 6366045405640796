/*
 * Exposes the native entry "JVM_IsDumpingClassList" by returning the boolean from the static
 * VM.JVM_IsDumpingClassList. Only a JNIEnv* pointer sits beside the result in the signature. The
 * single static Factory is what getFactory, the constructor and split rely on. The handle and
 * direct paths do the same work, since there is nothing to translate.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsDumpingClassList__ extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // Only a JNIEnv* pointer accompanies the boolean result, which gives an argument count of
        // 0.
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsDumpingClassList",
                NativeSignature.create(
                        NativeType.BOOLEAN, // unsigned char
                        NativeType.POINTER // JNIEnv*
                ),
                0, true,
                lookupConstructor(VM_JVM_IsDumpingClassList__.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsDumpingClassList__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // The call is static, so no VM instance is taken from env.
        return VM.JVM_IsDumpingClassList();
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_IsDumpingClassList();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
