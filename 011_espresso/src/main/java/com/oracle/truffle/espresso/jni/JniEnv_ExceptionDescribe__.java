/*
 * Forwards a native ExceptionDescribe call to JniEnv together with the language. Unlike
 * ExceptionCheck and ExceptionClear, the call is made on the env instance. FACTORY, via
 * getFactory, holds the void(pointer) signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_ExceptionDescribe__ extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("ExceptionDescribe",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.VOID, NativeType.POINTER),
                    0,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_ExceptionDescribe__.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ExceptionDescribe__() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // The env is cast to JniEnv because ExceptionDescribe is an instance method; no argument
        // beyond the env pointer is read.
        JniEnv jni = (JniEnv)env;
 

        jni.ExceptionDescribe(getLanguage());
        // The void result is reported as StaticObject.NULL.
        return StaticObject.NULL;
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
