/*
 * Forwards a native ReleaseStringUTFChars call to JniEnv: invoke unboxes the arguments, maps the
 * string handle to a StaticObject through the env's handle table, and passes it on with the raw
 * pointer. FACTORY supplies the native signature and constructs instances.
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
public final class JniEnv_ReleaseStringUTFChars__LL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("ReleaseStringUTFChars", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true, CallableFromNative.lookupConstructor(JniEnv_ReleaseStringUTFChars__LL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ReleaseStringUTFChars__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling a Truffle safepoint first lets pending thread-local actions run before the
        // handle table is read.
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        // Handles arrive as boxed longs; Math.toIntExact rejects any value outside the int range
        // with ArithmeticException rather than wrapping it.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        TruffleObject arg2 = (TruffleObject) (args[2]);
        jniEnv.ReleaseStringUTFChars(arg1, arg2);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
