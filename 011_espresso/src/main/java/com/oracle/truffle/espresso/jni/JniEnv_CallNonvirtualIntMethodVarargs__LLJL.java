/*
 * Lets native code call a Java method that returns an int on a receiver with an explicit class
 * argument, reading the call's arguments from a va_list. invoke takes the flat argument array from
 * native code and turns the receiver and class handles into objects via the environment's handle
 * table. It passes the method id and the va_list pointer through as they are and returns the boxed
 * int. A single static factory carries the native signature and builds instances, and @Collect
 * registers it with JniImpl through getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jint CallNonvirtualIntMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID methodID,
 * va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualIntMethodVarargs__LLJL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualIntMethodVarargs",
                                                                                             NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualIntMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualIntMethodVarargs__LLJL() {
        super(FACTORY);
    }

    @Override
    public CallableFromNative split() {
        // Builds a separate instance from the shared factory instead of handing back this one.
        return FACTORY.create();
    }

    @Override
    public Object invoke(NativeEnv __env, Object[] __args) {
         TruffleSafepoint.poll(this); 
        JniEnv env = (JniEnv) __env;
        // Both handles go through Math.toIntExact, so 4L reads slot 4, while a value past int
        // range throws ArithmeticException before either lookup.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        return (int) env.CallNonvirtualIntMethodVarargs(obj, clazz, methodId, args);
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
