/*
 * Routes the "JVM_GetEnclosingMethodInfo" entry point to VM.JVM_GetEnclosingMethodInfo, passing
 * the node's language along with the class. invoke resolves the class from a handle and wraps the
 * result in a new local handle. invokeDirect works with StaticObject values directly.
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
public final class VM_JVM_GetEnclosingMethodInfo__L extends CallableFromNative {
    /**
     * An object result for a pointer and an object. The language argument is not in this
     * signature, because getLanguage supplies it inside each call.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetEnclosingMethodInfo",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetEnclosingMethodInfo__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetEnclosingMethodInfo__L() {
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
        StaticObject ofClass;
        // Only args[1] is read. Math.toIntExact throws ArithmeticException when the handle does
        // not fit in an int.
        ofClass = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // getLanguage is called here rather than stored, so both paths pass the same value to the
        // VM method.
        return (long) vm.getHandles().createLocal(vm.JVM_GetEnclosingMethodInfo(ofClass, getLanguage()));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject ofClass;
        // The direct caller supplies ofClass as an object at index 0.
        ofClass = (StaticObject) args[0];
        return vm.JVM_GetEnclosingMethodInfo(ofClass, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
