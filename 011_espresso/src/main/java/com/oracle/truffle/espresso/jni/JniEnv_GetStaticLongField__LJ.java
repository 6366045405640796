/*
 * Forwards a native GetStaticLongField call to JniEnv. invoke polls a safepoint, resolves the
 * class handle from slot 1, and passes it with the long field id from slot 2. It returns the long
 * result boxed. Instances come from the shared static FACTORY.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jlong GetStaticLongField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticLongField__LJ extends CallableFromNative {

    public JniEnv_GetStaticLongField__LJ() {
        super(FACTORY);
    }

    /**
     * Both the return type and the field id parameter are LONG. The count 2 covers the class and
     * field id arguments after the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticLongField",
                    NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticLongField__LJ.class));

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
        TruffleSafepoint.poll(this);
        JniEnv __this__ = (JniEnv) __env__;

        // Slot 0 holds the env pointer and is unused. The handle in slot 1 is narrowed exactly, so
        // values above int range throw.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        // The jlong read from the field is returned boxed as a Long.
        long returnValue = __this__.GetStaticLongField(obj, fieldId);
        return returnValue;
    }
}
