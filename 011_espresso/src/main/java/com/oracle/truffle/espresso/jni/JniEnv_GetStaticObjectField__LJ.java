/*
 * Serves the native GetStaticObjectField call. The class handle is resolved, JniEnv reads the
 * referenced static field, and the resulting StaticObject is registered as a new local handle. The
 * handle number is what native code receives, not the object itself. The shared FACTORY builds
 * instances and holds the signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jobject GetStaticObjectField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticObjectField__LJ extends CallableFromNative {

    public JniEnv_GetStaticObjectField__LJ() {
        super(FACTORY);
    }

    /**
     * OBJECT is the return type, after the pointer, object and long parameters. The count 2 covers
     * the class and field id.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticObjectField",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticObjectField__LJ.class));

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

        // The long class handle from slot 1 is narrowed with toIntExact, which throws if it
        // exceeds int range.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        // The field value is wrapped in a local handle through createLocal. That handle is cast to
        // long and boxed, so native code gets an index it can later pass back.
        Object returnValue = (long) __this__.getHandles().createLocal(__this__.GetStaticObjectField(obj, fieldId));
        return returnValue;
    }
}
