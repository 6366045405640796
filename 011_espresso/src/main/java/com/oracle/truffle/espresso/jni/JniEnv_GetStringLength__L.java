/*
 * Answers the native GetStringLength call. It resolves the single string handle argument to a
 * StaticObject and asks JniEnv for its length, then returns the int boxed. Instances come from the
 * shared static FACTORY, which also describes the native signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jsize GetStringLength(JNIEnv *env, jstring string)</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStringLength__L extends CallableFromNative {

    public JniEnv_GetStringLength__L() {
        super(FACTORY);
    }

    /**
     * An int return follows the env pointer and one object parameter. The count 1 is the string
     * argument alone.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStringLength",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStringLength__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }

    @Override
    public final Object invoke(com.oracle.truffle.espresso.jni.NativeEnv __env__, Object[] __args__) {
        // Pending safepoint actions are handled before the handle table is read.
        TruffleSafepoint.poll(this);
        JniEnv __this__ = (JniEnv) __env__;

        // Only slot 1 is used. Its long handle goes through toIntExact, which throws if the value
        // exceeds int range.
        StaticObject str = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));

        int returnValue = __this__.GetStringLength(str);
        return returnValue;
    }
}
