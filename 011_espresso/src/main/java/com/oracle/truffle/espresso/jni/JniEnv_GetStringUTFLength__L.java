/*
 * Bridges a native GetStringUTFLength call into the guest VM. The object handle is resolved
 * through the env's handle table, and the int from JniEnv.GetStringUTFLength is returned directly,
 * matching the INT result in the signature. FACTORY carries the name, signature and constructor,
 * and getFactory is the getter @Collect names so JniImpl can gather it.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_GetStringUTFLength__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetStringUTFLength",
        NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetStringUTFLength__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetStringUTFLength__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * Polls a Truffle safepoint before doing any work, so pending thread actions can run. A handle
     * value outside int range makes Math.toIntExact throw instead of silently truncating.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        return jniEnv.GetStringUTFLength(arg0);
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
