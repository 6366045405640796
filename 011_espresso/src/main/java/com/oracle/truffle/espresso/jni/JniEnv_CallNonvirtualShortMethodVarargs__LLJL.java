/*
 * Lets native code call a Java method that returns a short on a receiver with an explicit class
 * argument, with the call's arguments taken from a va_list. invoke unpacks the flat native
 * argument array and looks up the receiver and class handles in the environment's handle table. It
 * passes the method id and the va_list pointer through untouched and returns the boxed short. A
 * single static factory describes the native signature and creates instances, and @Collect lets
 * JniImpl collect it via getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jshort CallNonvirtualShortMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID
 * methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualShortMethodVarargs__LLJL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualShortMethodVarargs",
                                                                                             NativeSignature.create(NativeType.SHORT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualShortMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualShortMethodVarargs__LLJL() {
        super(FACTORY);
    }

    @Override
    public CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(NativeEnv __env, Object[] __args) {
         // Gives pending Truffle thread-local actions a chance to run first.
         TruffleSafepoint.poll(this); 
        JniEnv env = (JniEnv) __env;
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        // The class handle is narrowed like the receiver handle, so 6L reads slot 6, and a value
        // beyond int range throws ArithmeticException.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        return (short) env.CallNonvirtualShortMethodVarargs(obj, clazz, methodId, args);
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
