/*
 * Bridges the native GetStaticShortField call into JniEnv. invoke polls a safepoint, resolves the
 * class handle to a StaticObject, and forwards it with the long field id. It returns the short
 * result boxed. The static FACTORY is shared and provides new instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jshort GetStaticShortField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticShortField__LJ extends CallableFromNative {

    public JniEnv_GetStaticShortField__LJ() {
        super(FACTORY);
    }

    /**
     * A short return follows the env pointer, class object and long field id. The count 2 is the
     * number of arguments after env.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticShortField",
                    NativeSignature.create(NativeType.SHORT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticShortField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Each split produces a separate instance from the same factory.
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

        // Slot 1 is a long handle, narrowed exactly so that an out-of-range value throws rather
        // than truncating.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        short returnValue = __this__.GetStaticShortField(obj, fieldId);
        return returnValue;
    }
}
