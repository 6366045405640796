/*
 * Exposes GetStringUTFChars to native callers. invoke turns the incoming handle into the guest
 * string object, passes the raw pointer argument through unchanged, and returns whatever
 * JniEnv.GetStringUTFChars yields. The static FACTORY describes the native signature, and @Collect
 * names getFactory so JniImpl can find it.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_GetStringUTFChars__LL extends CallableFromNative {
    /**
     * The signature is a pointer result, then the env pointer, an object handle and a pointer. The
     * 2 equals the number of parameters after the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetStringUTFChars",
        NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetStringUTFChars__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetStringUTFChars__LL() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * args[0] lines up with the leading pointer parameter and is not read here. The handle in
     * args[1] arrives as a long, and Math.toIntExact throws ArithmeticException for values beyond
     * int range, such as 2^31.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        TruffleObject arg1 = (TruffleObject) args[2];
        return jniEnv.GetStringUTFChars(arg0, arg1);
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
