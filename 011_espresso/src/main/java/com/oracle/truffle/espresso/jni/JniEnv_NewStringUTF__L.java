/*
 * Backs native NewStringUTF. The pointer to the native character data arrives in args[1] as a
 * TruffleObject, and JniEnv builds the string from it. The string is registered as a local
 * reference whose handle goes back to native code as a long. All instances come from the shared
 * FACTORY.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewStringUTF__L extends CallableFromNative {

    /**
     * The signature is an object result from two pointers, the environment and the character data,
     * and 1 counts the latter.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewStringUTF",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER),
                    1, true, CallableFromNative.lookupConstructor(JniEnv_NewStringUTF__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewStringUTF__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv nativeEnv, Object[] args) {
        // Polling here lets pending thread-local actions run before the character data is handed
        // to JniEnv.
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) nativeEnv;
        final TruffleObject utf8 = (TruffleObject) args[1];
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewStringUTF(utf8));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
