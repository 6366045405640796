/*
 * Exposes the VM's JVM_GetArrayElement to callers through two paths that share one VM method.
 * Native calls use invoke, which resolves the array handle and returns the element as a new local
 * handle. Direct calls use invokeDirect, which passes and returns objects unchanged. Both paths
 * poll for a safepoint before doing any work.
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
public final class VM_JVM_GetArrayElement__LI extends CallableFromNative {
    /**
     * Returns an object and takes a pointer, the array and an int index; the count 2 equals the
     * number of parameters after that pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetArrayElement", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT),
                    2, true, CallableFromNative.lookupConstructor(VM_JVM_GetArrayElement__LI.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetArrayElement__LI() {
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
        // Slot 0 lines up with the signature's leading pointer and is not read; a handle above int
        // range, such as 2^31, makes toIntExact throw ArithmeticException.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        int arg2 = (int) args[2];

        return (long) vm.getHandles().createLocal(vm.JVM_GetArrayElement(arg1, arg2, getLanguage(), this));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];
        int arg2 = (int) args[1];

        return vm.JVM_GetArrayElement(arg1, arg2, getLanguage(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
