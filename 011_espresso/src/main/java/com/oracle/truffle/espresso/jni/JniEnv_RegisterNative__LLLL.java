/*
 * Bridges a native RegisterNative call into JniEnv. FACTORY declares an int result and five
 * parameters: the leading pointer, one object handle and three pointers. invoke resolves the
 * handle to the StaticObject it names and passes the three pointer arguments through as
 * TruffleObjects without inspecting them. JniEnv's int result is returned as is.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * Native entry for {@code RegisterNative}: resolves the class handle and forwards the three
 * pointer arguments to {@link JniEnv}.
 */
@Collect(getter = "getFactory", value = JniImpl.class)
public final class JniEnv_RegisterNative__LLLL extends CallableFromNative {

    private static final Factory FACTORY = new Factory("RegisterNative",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER,
                                    NativeType.POINTER), 4, true,
                    CallableFromNative.lookupConstructor(JniEnv_RegisterNative__LLLL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_RegisterNative__LLLL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling first lets pending safepoint actions run before any handle is resolved.
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv) env;
        // The handle arrives as a boxed long and Math.toIntExact narrows it to the int key the
        // handle table takes, so 7L becomes 7, while a value above Integer.MAX_VALUE throws
        // ArithmeticException instead of wrapping to another handle.
        StaticObject self = jni.getHandles().get(Math.toIntExact((long) args[1]));
        // Name, signature and function pointer stay opaque TruffleObjects here; reading them is
        // left to JniEnv.RegisterNative.
        TruffleObject name = (TruffleObject) args[2];
        TruffleObject signature = (TruffleObject) args[3];
        TruffleObject fnPtr = (TruffleObject) args[4];
        return jni.RegisterNative(self, name, signature, fnPtr);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
