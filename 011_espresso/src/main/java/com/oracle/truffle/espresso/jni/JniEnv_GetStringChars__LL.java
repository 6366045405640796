/*
 * Implements the native GetStringChars entry. It resolves the string handle and passes the isCopy
 * pointer, still a TruffleObject, plus this node's language to JniEnv.GetStringChars. Whatever
 * pointer object that method produces is returned unchanged to native code. The static FACTORY
 * creates instances and holds the signature.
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
 * <h3>const jchar * GetStringChars(JNIEnv *env, jstring string, jboolean *isCopy);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStringChars__LL extends CallableFromNative {

    public JniEnv_GetStringChars__LL() {
        super(FACTORY);
    }

    /**
     * The signature returns a pointer and takes the env pointer, the string object and the isCopy
     * pointer. The count 2 covers string and isCopy.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStringChars",
                    NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStringChars__LL.class));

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

        // Slot 1 holds the string handle as a long, and toIntExact throws if it does not fit in an
        // int.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        TruffleObject isCopyPtr = (TruffleObject) __args__[2];

        // This node's language is passed alongside the string, because JniEnv.GetStringChars takes
        // it as a third argument. The returned Object is handed back as is, without boxing a
        // primitive.
        Object returnValue = __this__.GetStringChars(obj, isCopyPtr, this.getLanguage());
        return returnValue;
    }
}
