/*
 * Lets native code call a Java method that returns a long, given a receiver, an explicit class and
 * a method id, with the method's arguments in a va_list. invoke reads the flat native argument
 * array and resolves the two object handles through the environment's handle table. It forwards
 * the method id and the va_list pointer unchanged and returns the boxed long. The shared static
 * factory fixes the native signature and creates instances, and @Collect lets JniImpl gather it
 * through getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jlong CallNonvirtualLongMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID
 * methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualLongMethodVarargs__LLJL extends CallableFromNative {

    /**
     * Here both the result type and the method-id parameter are LONG, and 4 counts the parameter
     * types after the leading env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualLongMethodVarargs",
                                                                                             NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualLongMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualLongMethodVarargs__LLJL() {
        super(FACTORY);
    }

    @Override
    public CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(NativeEnv __env, Object[] __args) {
         // Lets pending Truffle thread-local actions run before any handle is read.
         TruffleSafepoint.poll(this); 
        JniEnv env = (JniEnv) __env;
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        return (long) env.CallNonvirtualLongMethodVarargs(obj, clazz, methodId, args);
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
