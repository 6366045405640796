/*
 * Lets native code call a Java method that returns a float, given a receiver, an explicit class
 * and a method id, with the method's arguments read from a va_list. invoke unpacks the flat native
 * argument array and resolves both object handles through the environment's handle table. It
 * forwards the method id and the va_list pointer unchanged and returns the boxed float. One static
 * factory holds the native signature and creates instances, and @Collect lets JniImpl collect it
 * via getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jfloat CallNonvirtualFloatMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID
 * methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualFloatMethodVarargs__LLJL extends CallableFromNative {

    /**
     * The 4 matches the parameter types listed after the leading env pointer in the signature.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualFloatMethodVarargs",
                                                                                             NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualFloatMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualFloatMethodVarargs__LLJL() {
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
        // The receiver handle is narrowed with Math.toIntExact: 2L reads slot 2, and a handle
        // beyond int range throws ArithmeticException rather than wrapping to another slot.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        return (float) env.CallNonvirtualFloatMethodVarargs(obj, clazz, methodId, args);
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
