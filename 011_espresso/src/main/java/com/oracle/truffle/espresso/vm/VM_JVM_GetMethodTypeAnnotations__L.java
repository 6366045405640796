/*
 * Adapts JVM_GetMethodTypeAnnotations for native and direct callers, forwarding one object to
 * VM.JVM_GetMethodTypeAnnotations. The native path converts between long handles and StaticObject
 * values on the way in and out; the direct path does not.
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
public final class VM_JVM_GetMethodTypeAnnotations__L extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetMethodTypeAnnotations", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetMethodTypeAnnotations__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetMethodTypeAnnotations__L() {
        super(FACTORY);
    }

    /**
     * split builds a fresh instance through the shared FACTORY, so the copy is set up exactly as
     * the public constructor would set it up.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        // If the long handle does not fit in an int, Math.toIntExact throws ArithmeticException
        // before the VM is reached.
        StaticObject arg0 = __this.getHandles().get(Math.toIntExact((long) __args[1]));

        return (long) __this.getHandles().createLocal(__this.JVM_GetMethodTypeAnnotations(arg0));
    }

    /**
     * Direct calls pass the StaticObject itself in slot 0, with no leading POINTER slot, and get
     * the result back without a handle.
     */
    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        StaticObject arg0 = (StaticObject) __args[0];

        return __this.JVM_GetMethodTypeAnnotations(arg0);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
