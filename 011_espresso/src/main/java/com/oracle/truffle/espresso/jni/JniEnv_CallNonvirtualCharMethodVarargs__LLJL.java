/*
 * Lets native code call a Java method that returns a char, given a receiver, an explicit class and
 * a method id, with the method's arguments packed in a va_list. invoke reads the flat native
 * argument array and resolves the two object handles through the environment's handle table. It
 * passes the method id and the va_list pointer straight through and returns the boxed char. The
 * shared static factory fixes the native signature and creates instances, and @Collect lets
 * JniImpl gather it through getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * jchar CallNonvirtualCharMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID
 * methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualCharMethodVarargs__LLJL extends CallableFromNative {

    /**
     * The 4 equals the count of parameter types that follow the leading env pointer in this
     * signature.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualCharMethodVarargs",
                                                                                             NativeSignature.create(NativeType.CHAR, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualCharMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualCharMethodVarargs__LLJL() {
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
        // This is the receiver handle: a long such as 3L selects slot 3, while values outside int
        // range make Math.toIntExact throw ArithmeticException rather than wrap.
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        return (char) env.CallNonvirtualCharMethodVarargs(obj, clazz, methodId, args);
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
