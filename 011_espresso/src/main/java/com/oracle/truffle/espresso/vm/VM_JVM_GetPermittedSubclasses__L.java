/*
 * Exposes VM.JVM_GetPermittedSubclasses under the native name JVM_GetPermittedSubclasses for one
 * object argument. Calls from native code go through invoke, which looks the argument up in the
 * VM's handles and wraps the result in a new local handle. invokeDirect serves callers that
 * already hold StaticObject values and returns the result unwrapped.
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
public final class VM_JVM_GetPermittedSubclasses__L extends CallableFromNative {

    /**
     * Signature order is return type, leading POINTER, then the OBJECT argument; the count of 1
     * covers only that argument, and invoke reads it from slot 1.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetPermittedSubclasses", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetPermittedSubclasses__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetPermittedSubclasses__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        StaticObject arg0 = __this.getHandles().get(Math.toIntExact((long) __args[1]));

        return (long) __this.getHandles().createLocal(__this.JVM_GetPermittedSubclasses(arg0));
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        // Polling before the call lets pending safepoint actions run first.
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        StaticObject arg0 = (StaticObject) __args[0];

        return __this.JVM_GetPermittedSubclasses(arg0);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
