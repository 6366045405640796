/*
 * Connects the native GetStaticIntField call to JniEnv. The long class handle is resolved to a
 * StaticObject, the long field id is forwarded, and JniEnv's int result is returned to native code
 * boxed. The static FACTORY builds instances and carries the native signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jint GetStaticIntField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticIntField__LJ extends CallableFromNative {

    public JniEnv_GetStaticIntField__LJ() {
        super(FACTORY);
    }

    /**
     * An int return follows the env pointer, class object and long field id parameters. The count
     * 2 excludes the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticIntField",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticIntField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Creates a new instance through the factory instead of sharing this one.
     */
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
        TruffleSafepoint.poll(this);
        JniEnv __this__ = (JniEnv) __env__;

        // The handle passes through toIntExact, so a long beyond int range fails with
        // ArithmeticException rather than mapping to a wrong entry.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        int returnValue = __this__.GetStaticIntField(obj, fieldId);
        return returnValue;
    }
}
