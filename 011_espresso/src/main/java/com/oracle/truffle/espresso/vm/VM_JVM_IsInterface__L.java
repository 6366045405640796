/*
 * Exposes the native entry "JVM_IsInterface", which takes one class object and returns a boolean,
 * through VM.JVM_IsInterface. The single static Factory supplies the name, signature and
 * constructor to getFactory, to the constructor and to split. invoke resolves the class from a
 * handle, and invokeDirect takes the object as given. Both return the VM's result unchanged.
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
public final class VM_JVM_IsInterface__L extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsInterface",
                NativeSignature.create(
                        NativeType.BOOLEAN, // unsigned char
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT
                ),
                1, true,
                lookupConstructor(VM_JVM_IsInterface__L.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsInterface__L() {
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
        // args[1] holds the class handle, since args[0] is the JNIEnv* slot, and an out-of-range
        // long makes toIntExact throw.
        StaticObject _cls = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        return vm.JVM_IsInterface(_cls);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        // The direct path has no env slot, so the class object is at args[0].
        StaticObject _cls = (StaticObject) args[0];
        return vm.JVM_IsInterface(_cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
