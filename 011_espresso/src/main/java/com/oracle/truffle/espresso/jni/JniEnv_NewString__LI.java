/*
 * Backs native NewString. invoke takes the native character pointer and the int length and passes
 * them to JniEnv together with the language and the context's Meta. The resulting string is stored
 * as a local reference whose handle is returned as a long. The FACTORY describes the signature and
 * builds every instance.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewString__LI extends CallableFromNative {

    /**
     * A pointer and an int follow the environment pointer, giving the count 2.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewString",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.INT),
                    2, true, CallableFromNative.lookupConstructor(JniEnv_NewString__LI.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewString__LI() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv nativeEnv, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) nativeEnv;
        final TruffleObject chars = (TruffleObject) args[1];
        final int length = (int) args[2];
        // The context is read on each invocation rather than kept in a field.
        final EspressoContext context = getContext();
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewString(chars, length, getLanguage(), context.getMeta()));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
