/*
 * Exposes the VM's JVM_GetClassAccessFlags to native and direct callers. The native path turns the
 * handle in slot 1 into the class object, while the direct path takes the object from slot 0. Both
 * then call the same VM method after a safepoint poll. The int flags return unchanged on both
 * paths, and only the class object is passed to the VM.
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
public final class VM_JVM_GetClassAccessFlags__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassAccessFlags",
            NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true, CallableFromNative.lookupConstructor(VM_JVM_GetClassAccessFlags__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassAccessFlags__L() {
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
        // A handle beyond int range, such as 2^31, makes toIntExact throw ArithmeticException
        // before the VM is reached.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));

        return vm.JVM_GetClassAccessFlags(arg1);
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];

        return vm.JVM_GetClassAccessFlags(arg1);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
