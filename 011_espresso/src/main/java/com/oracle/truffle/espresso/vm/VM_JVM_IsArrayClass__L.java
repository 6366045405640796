/*
 * Exposes the native entry "JVM_IsArrayClass", which takes one class object and returns a boolean,
 * by calling VM.JVM_IsArrayClass. The static Factory pairs that name with its signature and
 * constructor. getFactory, the constructor and split all share it. Only the argument goes through
 * the handle table; the result is returned as it is.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsArrayClass__L extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // The BOOLEAN return type is an unsigned char on the native side.
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsArrayClass",
                NativeSignature.create(
                        NativeType.BOOLEAN, // unsigned char
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT
                ),
                1, true,
                lookupConstructor(VM_JVM_IsArrayClass__L.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsArrayClass__L() {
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
        StaticObject _cls = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        // Unlike the entries that return objects, this one returns the VM's result directly
        // without creating a local handle.
        return vm.JVM_IsArrayClass(_cls);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        // Direct callers pass the class object at args[0], with no env slot in front of it.
        StaticObject _cls = (StaticObject) args[0];
        return vm.JVM_IsArrayClass(_cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
