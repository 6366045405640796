/*
 * Routes the "JVM_GetClassModifiers" entry point to VM.JVM_GetClassModifiers, either from native
 * callers that pass the class as a handle or directly with a StaticObject. The object-returning
 * entry points wrap their results, but both paths here return the VM result as it is, which
 * matches the INT result type in the signature.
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
public final class VM_JVM_GetClassModifiers__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetClassModifiers",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetClassModifiers__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassModifiers__L() {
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
        // The long handle in args[1] is narrowed with Math.toIntExact, which throws
        // ArithmeticException outside int range, and is then resolved through the VM handle table.
        cls = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return vm.JVM_GetClassModifiers(cls);
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject cls;
        // The direct path skips handle resolution, and its single argument sits at index 0.
        cls = (StaticObject) args[0];
        return vm.JVM_GetClassModifiers(cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
