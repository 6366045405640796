/*
 * Reports how deep a throwable's stack trace is by calling VM.JVM_GetStackTraceDepth. On the
 * native path, invoke resolves the throwable from its handle index. invokeDirect receives the
 * object itself. The depth is an int, so neither path creates a handle for the result, and each
 * path polls for a safepoint before the call.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetStackTraceDepth__L extends CallableFromNative {

    /**
     * INT is the return type here. Unlike the object-returning bindings, the depth goes back as a
     * plain value, not as a local handle.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetStackTraceDepth",
            NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
            1, true,
            lookupConstructor(VM_JVM_GetStackTraceDepth__L.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetStackTraceDepth__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        // A handle outside int range makes Math.toIntExact throw ArithmeticException, so no lookup
        // is attempted.
        StaticObject throwable = nativeInterface.getHandles().get(Math.toIntExact((long) (_args[1])));
        // The int result is returned boxed as is; no createLocal is needed.
        return nativeInterface.JVM_GetStackTraceDepth(throwable);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        StaticObject throwable = (StaticObject) _args[0];
        // This is the same call as in invoke; only the source of the throwable differs.
        return nativeInterface.JVM_GetStackTraceDepth(throwable);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
