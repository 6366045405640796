/*
 * Exposes the VM's JVM_GetClassDeclaredFields to native and direct callers. Native arguments sit
 * one slot later than direct ones, because slot 0 of the native array matches the signature's
 * leading pointer. The native path also converts the class handle to an object and the result
 * object to a new local handle, while the direct path passes objects through. Both paths poll for
 * a safepoint first.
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
public final class VM_JVM_GetClassDeclaredFields__LZ extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassDeclaredFields",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.BOOLEAN), 2, true, CallableFromNative.lookupConstructor(VM_JVM_GetClassDeclaredFields__LZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassDeclaredFields__LZ() {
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
        // toIntExact rejects a handle above int range, such as 2^31, with ArithmeticException.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        boolean arg2 = (boolean) args[2];

        return (long) vm.getHandles().createLocal(vm.JVM_GetClassDeclaredFields(arg1, arg2));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];
        boolean arg2 = (boolean) args[1];

        // The boolean from slot 1 is passed unchanged beside the class object.
        return vm.JVM_GetClassDeclaredFields(arg1, arg2);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
