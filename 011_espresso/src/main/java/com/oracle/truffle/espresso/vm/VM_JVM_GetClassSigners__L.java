/*
 * Exposes VM.JVM_GetClassSigners under the entry point name "JVM_GetClassSigners". Besides the
 * class, both paths pass the current EspressoContext to the VM method. invoke works in handles,
 * resolving the class from one and returning a new local handle. invokeDirect works with
 * StaticObject values directly.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetClassSigners__L extends CallableFromNative {
    /**
     * The signature gives an object result for a pointer and an object. The context is not part of
     * the native signature, because it is fetched inside each call.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetClassSigners",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetClassSigners__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassSigners__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject cls;
        // The class handle is at args[1]. Math.toIntExact throws ArithmeticException if it does
        // not fit in an int.
        cls = vm.getHandles().get(Math.toIntExact((long) args[1]));
        EspressoContext context;
        // Both paths get the context the same way, so only where cls comes from differs between
        // them.
        context = getContext();
        return (long) vm.getHandles().createLocal(vm.JVM_GetClassSigners(cls, context));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject cls;
        // Unlike invoke, the class arrives unwrapped at index 0.
        cls = (StaticObject) args[0];
        EspressoContext context;
        context = getContext();
        return vm.JVM_GetClassSigners(cls, context);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
