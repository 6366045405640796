/*
 * Bridges a native ReleaseDoubleArrayElements call into JniEnv. FACTORY declares a void result and
 * four parameters: the leading pointer, an array handle, an elements pointer and an int mode.
 * invoke resolves the handle to its StaticObject and passes the elements pointer, the mode and
 * this node's language to JniEnv. Because the signature is void, the value handed back is
 * StaticObject.NULL.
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
 * Native entry for {@code ReleaseDoubleArrayElements}: resolves the array handle and forwards the
 * elements pointer and release mode to {@link JniEnv}.
 */
@Collect(getter = "getFactory", value = JniImpl.class)
public final class JniEnv_ReleaseDoubleArrayElements__LLI extends CallableFromNative {

    private static final Factory FACTORY = new Factory("ReleaseDoubleArrayElements",
                    NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT), 3, true,
                    CallableFromNative.lookupConstructor(JniEnv_ReleaseDoubleArrayElements__LLI.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ReleaseDoubleArrayElements__LLI() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv) env;
        // Math.toIntExact turns the boxed long handle into an int key, so 3L becomes 3, and throws
        // ArithmeticException for values outside the int range rather than truncating.
        StaticObject array = jni.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject elems = (TruffleObject) args[2];
        // The mode is passed through as given, with no range check in this method.
        int mode = (int) args[3];
        jni.ReleaseDoubleArrayElements(array, elems, mode, this.getLanguage());
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
