/*
 * Exposes the native entry "JVM_InternString", which takes one string object and returns an
 * object, through VM.JVM_InternString. A static Factory is built once with the name, signature and
 * constructor. @Collect reaches it through getFactory, and the constructor and split both use it.
 * The two invoke methods differ only in how the string and the result cross the boundary.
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
public final class VM_JVM_InternString__L extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        FACTORY = new CallableFromNative.Factory(
                "JVM_InternString",
                NativeSignature.create(
                        NativeType.OBJECT,
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT
                ),
                1, true,
                lookupConstructor(VM_JVM_InternString__L.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_InternString__L() {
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
        // The string arrives as a long handle at args[1], after the JNIEnv* slot. It is narrowed
        // with toIntExact, which throws rather than truncating.
        StaticObject _str = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        StaticObject value = vm.JVM_InternString(_str);
        // Handle callers get back the index of a new local handle for the result, cast to long.
        return (long) vm.getHandles().createLocal(value);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject _str = (StaticObject) args[0];
        StaticObject value = vm.JVM_InternString(_str);
        // Direct callers get the result object with no handle involved.
        return value;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
