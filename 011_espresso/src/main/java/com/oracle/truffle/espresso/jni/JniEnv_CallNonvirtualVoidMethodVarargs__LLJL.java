/*
 * Lets native code call a Java method that returns nothing, given a receiver, an explicit class
 * and a method id, with the method's arguments read from a va_list. invoke resolves the receiver
 * and class handles through the environment's handle table and forwards the method id and the
 * va_list pointer unchanged. Because the Java call yields no value, invoke returns
 * StaticObject.NULL once it finishes. A single static factory carries the native signature and
 * builds instances, and @Collect registers it with JniImpl through getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * void CallNonvirtualVoidMethodVarargs (JNIEnv *env, jobject obj, jclass clazz, jmethodID
 * methodID, va_list args);
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallNonvirtualVoidMethodVarargs__LLJL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("CallNonvirtualVoidMethodVarargs",
                                                                                             NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG,
                                                                                                             NativeType.POINTER),
                                                                                             4, true, lookupConstructor(JniEnv_CallNonvirtualVoidMethodVarargs__LLJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallNonvirtualVoidMethodVarargs__LLJL() {
        super(FACTORY);
    }

    @Override
    public CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(NativeEnv __env, Object[] __args) {
         // Lets pending Truffle thread-local actions run before the handles are resolved.
         TruffleSafepoint.poll(this); 
        JniEnv env = (JniEnv) __env;
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject obj = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[1]));
        com.oracle.truffle.espresso.runtime.staticobject.StaticObject clazz = (com.oracle.truffle.espresso.runtime.staticobject.StaticObject) env.getHandles().get(Math.toIntExact((long) __args[2]));
        long methodId = (long) __args[3];
        com.oracle.truffle.api.interop.TruffleObject args = (com.oracle.truffle.api.interop.TruffleObject) __args[4];
        env.CallNonvirtualVoidMethodVarargs(obj, clazz, methodId, args);
        // invoke must return an Object even though the signature's result type is VOID, so
        // StaticObject.NULL is returned after the call completes.
        return StaticObject.NULL;
    }

    @Override
    public String generatedBy() {
        return "JniImpl";
    }
}
