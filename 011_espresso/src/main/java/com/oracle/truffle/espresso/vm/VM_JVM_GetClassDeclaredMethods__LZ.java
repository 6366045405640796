/*
 * Exposes the VM's JVM_GetClassDeclaredMethods to native and direct callers, passing a class and a
 * boolean to the same VM method on both paths. Native calls resolve the class from the handle in
 * slot 1, read the boolean from slot 2, and hand back the result as a new local handle cast to
 * long. Direct calls read slots 0 and 1 and return the result object itself. Each call polls for a
 * safepoint first.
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
public final class VM_JVM_GetClassDeclaredMethods__LZ extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassDeclaredMethods",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.BOOLEAN), 2, true,
            CallableFromNative.lookupConstructor(VM_JVM_GetClassDeclaredMethods__LZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassDeclaredMethods__LZ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        // split builds a new instance through the shared static factory rather than reusing this
        // node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        boolean arg2 = (boolean) args[2];

        return (long) vm.getHandles().createLocal(vm.JVM_GetClassDeclaredMethods(arg1, arg2));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];
        boolean arg2 = (boolean) args[1];

        return vm.JVM_GetClassDeclaredMethods(arg1, arg2);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
