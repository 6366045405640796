/*
 * Bridges a native GetFieldID call to JniEnv.GetFieldID. Its signature lists LONG, then POINTER,
 * OBJECT, POINTER and POINTER, with a count of 3 that matches the three values invoke reads. Only
 * the class in args[1] is resolved through the handle table. The name and signature in args[2] and
 * args[3] go on as TruffleObject values, and JniEnv's result is returned unchanged.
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
public final class JniEnv_GetFieldID__LLL extends CallableFromNative {
    private static final Factory FACTORY = new Factory("GetFieldID", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 3, true, lookupConstructor(JniEnv_GetFieldID__LLL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetFieldID__LLL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }


    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        final StaticObject clazz = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The name and signature are not read here; JniEnv.GetFieldID receives them as the
        // TruffleObject values native code passed in.
        final TruffleObject name = (TruffleObject) args[2];
        final TruffleObject signature = (TruffleObject) args[3];
        return jniEnv.GetFieldID(clazz, name, signature);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
