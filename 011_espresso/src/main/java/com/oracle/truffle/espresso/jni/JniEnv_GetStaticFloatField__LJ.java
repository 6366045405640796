/*
 * Exposes the native GetStaticFloatField function through JniEnv. invoke resolves the class
 * handle, passes the long field id through unchanged, and returns JniEnv's float boxed as an
 * Object. The shared static FACTORY records the signature and constructs new instances when split
 * is called.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jfloat GetStaticFloatField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticFloatField__LJ extends CallableFromNative {

    public JniEnv_GetStaticFloatField__LJ() {
        super(FACTORY);
    }

    /**
     * The return type is float, and the parameters are pointer, object and long. The count 2
     * matches the arguments after the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticFloatField",
                    NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticFloatField__LJ.class));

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
        // Safepoint polling comes before the handle lookup, so pending thread actions run before
        // any field is read.
        TruffleSafepoint.poll(this);
        JniEnv __this__ = (JniEnv) __env__;

        // Argument 0, the env pointer, is skipped. Argument 1 must fit in an int, or toIntExact
        // throws ArithmeticException.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        float returnValue = __this__.GetStaticFloatField(obj, fieldId);
        return returnValue;
    }
}
