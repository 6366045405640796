/*
 * Exposes VM.JVM_GetRecordComponents for one class object through two paths. invoke serves native
 * callers: it turns a handle index into the class object and stores the result in a new local
 * handle. invokeDirect takes the object and returns the result as they are. Both paths poll for a
 * safepoint before doing any work, and every instance is built from the one static FACTORY.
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
public final class VM_JVM_GetRecordComponents__L extends CallableFromNative {

    /**
     * The signature lists the return type first, then the env POINTER, then the class. The true
     * flag goes with that leading POINTER, so invoke reads the class one slot later than
     * invokeDirect does.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetRecordComponents",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1, true,
            lookupConstructor(VM_JVM_GetRecordComponents__L.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetRecordComponents__L() {
        super(FACTORY);
    }

    /**
     * Each split makes a fresh instance through FACTORY.create, so the copies share only the
     * static factory.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        // The handle arrives as a long, and Math.toIntExact throws ArithmeticException instead of
        // truncating. For example, 5L resolves handle 5, but 2147483648L fails.
        StaticObject clazz = nativeInterface.getHandles().get(Math.toIntExact((long) (_args[1])));
        return (long) nativeInterface.getHandles().createLocal(nativeInterface.JVM_GetRecordComponents(clazz));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        // Here the caller already holds the class as a StaticObject, so no handle lookup happens.
        StaticObject clazz = (StaticObject) _args[0];
        return nativeInterface.JVM_GetRecordComponents(clazz);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
