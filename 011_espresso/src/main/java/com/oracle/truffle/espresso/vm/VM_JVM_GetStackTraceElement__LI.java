/*
 * Fetches one element of a throwable's stack trace through VM.JVM_GetStackTraceElement, passing
 * the throwable, an int position and this node. invoke resolves the throwable from a handle and
 * stores the resulting element object in a new local handle. invokeDirect uses the throwable and
 * the element object directly. A safepoint poll precedes both paths.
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
public final class VM_JVM_GetStackTraceElement__LI extends CallableFromNative {

    /**
     * Two Java arguments follow the env POINTER, which matches the count 2: the throwable as
     * OBJECT and the position as INT.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetStackTraceElement",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT),
            2, true,
            lookupConstructor(VM_JVM_GetStackTraceElement__LI.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetStackTraceElement__LI() {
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
        StaticObject throwable = nativeInterface.getHandles().get(Math.toIntExact((long) (_args[1])));
        // The primitive position needs no handle lookup and is cast straight from the argument
        // array. It is at _args[2] here, but at _args[1] in invokeDirect.
        int index = (int) _args[2];
        // This node is passed on to JVM_GetStackTraceElement, and the returned element object is
        // wrapped in a local handle for the native caller.
        return (long) nativeInterface.getHandles().createLocal(nativeInterface.JVM_GetStackTraceElement(throwable, index, this));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        StaticObject throwable = (StaticObject) _args[0];
        int index = (int) _args[1];
        // On the direct path the element object is returned without a handle.
        return nativeInterface.JVM_GetStackTraceElement(throwable, index, this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
