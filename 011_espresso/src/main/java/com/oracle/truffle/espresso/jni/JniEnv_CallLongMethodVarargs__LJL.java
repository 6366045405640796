/*
 * Lets native code call a Java instance method that returns a long, with the method's arguments
 * supplied as a va_list. invoke unpacks the flat argument array that native code passes in and
 * resolves the receiver handle through the environment's handle table. It forwards the method id
 * and the va_list pointer unchanged and returns the boxed long. A single static factory carries
 * the native signature and builds instances, and @Collect registers it with JniImpl through
 * getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jlong CallLongMethodVarargs (JNIEnv *env, jobject obj, jmethodID methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallLongMethodVarargs__LJL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallLongMethodVarargs",
                                                                                             NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                                                                                             3, true, lookupConstructor(JniEnv_CallLongMethodVarargs__LJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallLongMethodVarargs__LJL() {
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
        // The receiver arrives as a long handle, so 5L becomes table index 5, while a value beyond
        // int range makes Math.toIntExact throw ArithmeticException instead of wrapping to some
        // other index.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        long methodId = (long) __args[2];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[3];
        return (long) env.CallLongMethodVarargs(obj, methodId, args);
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
