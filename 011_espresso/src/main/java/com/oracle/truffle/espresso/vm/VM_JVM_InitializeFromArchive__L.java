/*
 * Exposes the native entry "JVM_InitializeFromArchive", which takes one class object and returns
 * nothing, by calling VM.JVM_InitializeFromArchive. The Factory built in the static block is the
 * one descriptor that every instance shares. @Collect reaches it through getFactory, and split
 * reuses it. invoke resolves a handle first, while invokeDirect receives the object itself.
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
public final class VM_JVM_InitializeFromArchive__L extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        FACTORY = new CallableFromNative.Factory(
                "JVM_InitializeFromArchive",
                NativeSignature.create(
                        NativeType.VOID, // void
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT
                ),
                1, true,
                lookupConstructor(VM_JVM_InitializeFromArchive__L.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_InitializeFromArchive__L() {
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
        // The class handle follows the JNIEnv* slot, and toIntExact rejects values beyond int
        // range with ArithmeticException.
        StaticObject _cls = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        vm.JVM_InitializeFromArchive(_cls);
        // A void signature has no value to return, so both paths return StaticObject.NULL.
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject _cls = (StaticObject) args[0];
        vm.JVM_InitializeFromArchive(_cls);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
