/*
 * Carries out native PopLocalFrame. The result handle from args[1] is first resolved to its
 * StaticObject, and JniEnv pops the frame with it. Whatever JniEnv returns is registered through
 * createLocal and handed back as a long. The shared FACTORY defines the call and builds instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_PopLocalFrame__L extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "PopLocalFrame",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, CallableFromNative.lookupConstructor(JniEnv_PopLocalFrame__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_PopLocalFrame__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv nativeEnv, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) nativeEnv;
        // The handle is resolved before JniEnv.PopLocalFrame runs, and Math.toIntExact throws
        // ArithmeticException for a handle outside int range.
        final StaticObject result = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // createLocal runs only after PopLocalFrame has returned, so the returned handle is taken
        // after the pop.
        return (long) jniEnv.getHandles().createLocal(jniEnv.PopLocalFrame(result));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
