/*
 * Handles the native GetStringUTFRegion call. It decodes a string handle, two int arguments and a
 * raw pointer from args, and hands them in that order to JniEnv.GetStringUTFRegion. The factory's
 * 4 equals the number of parameters after the env pointer, and split builds a fresh instance
 * through the same factory.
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
public final class JniEnv_GetStringUTFRegion__LIIL extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetStringUTFRegion",
        NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER),
        4,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetStringUTFRegion__LIIL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetStringUTFRegion__LIIL() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * Arguments are read by position, args[1] through args[4], so their order must track the
     * signature: handle, int, int, pointer.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        int arg1 = (int) args[2];
        int arg2 = (int) args[3];
        TruffleObject arg3 = (TruffleObject) args[4];
        jniEnv.GetStringUTFRegion(arg0, arg1, arg2, arg3);
        // The native result type is VOID, but invoke must return an Object, so the guest null
        // object is returned as a placeholder value.
        return StaticObject.NULL;
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
