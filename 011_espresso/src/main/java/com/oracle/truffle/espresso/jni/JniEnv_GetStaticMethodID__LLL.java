/*
 * Handles the native GetStaticMethodID call by turning the class handle into a StaticObject. It
 * passes the name and signature pointers, typed as TruffleObject, to JniEnv.GetStaticMethodID
 * without reading them. The long method id that comes back is returned to native code. The static
 * FACTORY supplies the signature and creates instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jmethodID GetStaticMethodID(JNIEnv *env, jclass clazz, const char *name, const char
 * *sig);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticMethodID__LLL extends CallableFromNative {

    public JniEnv_GetStaticMethodID__LLL() {
        super(FACTORY);
    }

    /**
     * The signature returns a long id and takes the env pointer, class object and two pointers.
     * The count 3 counts class, name and signature.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticMethodID",
                    NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 3, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticMethodID__LLL.class));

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

        // The class handle from slot 1 must fit in an int, because toIntExact throws
        // ArithmeticException otherwise.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        // The name and signature stay as native pointer objects here. Decoding them is left to
        // JniEnv.
        TruffleObject name = (TruffleObject) __args__[2];
        TruffleObject type = (TruffleObject) __args__[3];

        long returnValue = __this__.GetStaticMethodID(obj, name, type);
        return returnValue;
    }
}
