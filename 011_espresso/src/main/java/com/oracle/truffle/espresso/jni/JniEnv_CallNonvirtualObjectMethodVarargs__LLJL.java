/*
 * Lets native code call a Java method that returns an object, given a receiver, an explicit class
 * and a method id, with the method's arguments in a va_list. invoke resolves the receiver and
 * class handles through the environment's handle table and forwards the method id and the va_list
 * pointer unchanged. Unlike the primitive-returning variants, it turns the resulting object back
 * into a handle before returning. One static factory holds the native signature and builds
 * instances, and @Collect registers it with JniImpl through getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jobject CallNonvirtualObjectMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID
 * methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualObjectMethodVarargs__LLJL extends CallableFromNative {

    /**
     * The result type here is OBJECT, yet invoke returns a long handle, just as the object
     * parameters arrive as long handles.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualObjectMethodVarargs",
                                                                                             NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualObjectMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualObjectMethodVarargs__LLJL() {
        super(FACTORY);
    }

    @Override
    public CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(NativeEnv __env, Object[] __args) {
         TruffleSafepoint.poll(this); 
        JniEnv env = (JniEnv) __env;
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        // The returned object is registered as a new local handle, and that handle number, not the
        // object itself, is returned as a long so that native code receives a handle value.
        return (long) env.getHandles().createLocal((com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.CallNonvirtualObjectMethodVarargs(obj, clazz, methodId, args));
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
