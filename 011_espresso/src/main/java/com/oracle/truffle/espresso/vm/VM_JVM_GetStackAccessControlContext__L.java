/*
 * Forwards requests for a stack access control context to VM.JVM_GetStackAccessControlContext,
 * passing the one object argument. Native callers reach invoke with a handle index, which is
 * resolved through the VM's handle table; the result returns as a fresh local handle. invokeDirect
 * receives and returns plain objects. Each path polls for a safepoint first.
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
public final class VM_JVM_GetStackAccessControlContext__L extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetStackAccessControlContext",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1, true,
            lookupConstructor(VM_JVM_GetStackAccessControlContext__L.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetStackAccessControlContext__L() {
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
        // The long index must fit in an int, or Math.toIntExact throws before any lookup happens.
        StaticObject clazz = nativeInterface.getHandles().get(Math.toIntExact((long) (_args[1])));
        // Widening the int handle from createLocal to long matches what native callers expect for
        // an OBJECT result.
        return (long) nativeInterface.getHandles().createLocal(nativeInterface.JVM_GetStackAccessControlContext(clazz));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        StaticObject clazz = (StaticObject) _args[0];
        // Direct callers pass the object itself at _args[0], since no env pointer precedes it
        // here.
        return nativeInterface.JVM_GetStackAccessControlContext(clazz);
    }

    @Override
    public final String generatedBy() {
        // Returns the same VmImpl name that the @Collect annotation on this class points to.
        return "VmImpl";
    }
}
