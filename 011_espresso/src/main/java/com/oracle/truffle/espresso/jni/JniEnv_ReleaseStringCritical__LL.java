/*
 * Forwards a native ReleaseStringCritical call to JniEnv: invoke unboxes the native arguments,
 * resolves the object handle through the env's handle table, and passes the object and the raw
 * pointer on. FACTORY holds the native signature and builds the instances that split hands out.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_ReleaseStringCritical__LL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("ReleaseStringCritical", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true, CallableFromNative.lookupConstructor(JniEnv_ReleaseStringCritical__LL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ReleaseStringCritical__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        // args[0], the env pointer, is not read; Math.toIntExact throws ArithmeticException
        // instead of truncating the handle, so 7L gives index 7 but 1L<<32 fails.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        // A ClassCastException follows if this slot holds anything but a TruffleObject.
        TruffleObject arg2 = (TruffleObject) (args[2]);
        jniEnv.ReleaseStringCritical(arg1, arg2);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
