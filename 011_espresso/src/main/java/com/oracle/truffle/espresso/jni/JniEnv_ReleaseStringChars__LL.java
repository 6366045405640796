/*
 * Bridges a native ReleaseStringChars call into JniEnv. FACTORY declares a void result and three
 * parameters: the leading pointer, a string handle and a chars pointer. invoke resolves the handle
 * and forwards it with the chars pointer; unlike the array release entries it passes no mode and
 * no language. Because the signature is void, the value handed back is StaticObject.NULL.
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
 * Native entry for {@code ReleaseStringChars}: resolves the string handle and forwards the chars
 * pointer to {@link JniEnv}.
 */
@Collect(getter = "getFactory", value = JniImpl.class)
public final class JniEnv_ReleaseStringChars__LL extends CallableFromNative {

    private static final Factory FACTORY = new Factory("ReleaseStringChars",
                    NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_ReleaseStringChars__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ReleaseStringChars__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling before the handle lookup lets pending safepoint actions run first.
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv) env;
        // The local named array holds the object resolved from the string handle; Math.toIntExact
        // narrows the boxed long, so 4L gives key 4, and throws ArithmeticException beyond the int
        // range.
        StaticObject array = jni.getHandles().get(Math.toIntExact((long) args[1]));
        // The chars pointer stays an opaque TruffleObject; only JniEnv.ReleaseStringChars reads
        // it.
        TruffleObject chars = (TruffleObject) args[2];
        jni.ReleaseStringChars(array, chars);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
