/*
 * Lets native code call a Java method that returns a double on a receiver with an explicit class
 * argument, taking the call's arguments from a va_list. invoke receives the flat argument array
 * from native code and looks up the receiver and class handles in the environment's handle table.
 * It forwards the method id and the va_list pointer untouched and returns the boxed double. A
 * single static factory describes the native signature and builds instances, and @Collect
 * registers it with JniImpl through getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jdouble CallNonvirtualDoubleMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID
 * methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualDoubleMethodVarargs__LLJL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualDoubleMethodVarargs",
                                                                                             NativeSignature.create(NativeType.DOUBLE, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualDoubleMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualDoubleMethodVarargs__LLJL() {
        super(FACTORY);
    }

    @Override
    public CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(NativeEnv __env, Object[] __args) {
         // Lets pending Truffle thread-local actions run before the handles are resolved and the
         // call is made.
         TruffleSafepoint.poll(this); 
        JniEnv env = (JniEnv) __env;
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        // The class also arrives as a long handle, so 9L reads slot 9, and a value that does not
        // fit in an int throws ArithmeticException instead of reaching the table.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        return (double) env.CallNonvirtualDoubleMethodVarargs(obj, clazz, methodId, args);
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
