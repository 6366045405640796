/*
 * Exposes the VM's JVM_GetArrayLength to native and direct callers. invoke resolves the array from
 * its handle in slot 1, while invokeDirect takes it as an object from slot 0. Both poll for a
 * safepoint and then call the same VM method. The int result goes back unchanged on both paths,
 * since a primitive needs no handle.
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
public final class VM_JVM_GetArrayLength__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetArrayLength", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, CallableFromNative.lookupConstructor(VM_JVM_GetArrayLength__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetArrayLength__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        // Each split yields a fresh instance built by the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        // Slot 0 matches the signature's leading pointer and is unread; toIntExact throws
        // ArithmeticException if the handle exceeds int range.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));

        return vm.JVM_GetArrayLength(arg1, getLanguage(), this);
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];

        return vm.JVM_GetArrayLength(arg1, getLanguage(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
