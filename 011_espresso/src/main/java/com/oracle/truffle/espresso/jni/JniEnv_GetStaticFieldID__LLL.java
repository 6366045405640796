/*
 * Routes a native GetStaticFieldID request to JniEnv. The class handle becomes a StaticObject, and
 * the name and signature arrive as native pointers typed as TruffleObject. Both are handed on
 * without being read here. JniEnv returns the long field id, which native code later passes to
 * getters such as GetStaticByteField.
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
 * <h3>jfieldID GetStaticFieldID(JNIEnv *env, jclass clazz, const char *name, const char
 * *sig);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticFieldID__LLL extends CallableFromNative {

    public JniEnv_GetStaticFieldID__LLL() {
        super(FACTORY);
    }

    /**
     * Unlike the field getters, this signature takes two pointer parameters after the class object
     * and returns a long. The count 3 covers class, name and signature.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticFieldID",
                    NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 3, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticFieldID__LLL.class));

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

        // Slot 1 is the class handle, narrowed with toIntExact, which throws if the long exceeds
        // int range.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        // Slots 2 and 3 stay native pointer objects. Their conversion into strings is left to
        // JniEnv.GetStaticFieldID.
        TruffleObject name = (TruffleObject) __args__[2];
        TruffleObject type = (TruffleObject) __args__[3];

        long returnValue = __this__.GetStaticFieldID(obj, name, type);
        return returnValue;
    }
}
