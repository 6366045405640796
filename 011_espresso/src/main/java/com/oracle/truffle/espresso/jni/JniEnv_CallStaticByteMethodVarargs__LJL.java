/*
 * Bridges native calls of CallStaticByteMethodVarargs into JniEnv. invoke polls a safepoint,
 * converts the handle in args[1] to an object, and passes it with the long method ID and the
 * varargs pointer object to JniEnv, returning the byte result. The single FACTORY describes the
 * call's native signature and produces instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
        value = JniImpl.class,
        getter = "getFactory"
)
public final class JniEnv_CallStaticByteMethodVarargs__LJL extends CallableFromNative {

    /**
     * The BYTE result type comes first. POINTER, OBJECT, LONG and POINTER follow, matching args[0]
     * to args[3]; invoke leaves args[0] unread.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "CallStaticByteMethodVarargs",
                    NativeSignature.create(NativeType.BYTE, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                    3, true,
                    lookupConstructor(JniEnv_CallStaticByteMethodVarargs__LJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallStaticByteMethodVarargs__LJL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        // A long that fits in int, such as 3L, selects handle 3. Math.toIntExact throws on
        // anything larger instead of silently wrapping to a different handle.
        StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long methodID = (long) args[2];
        TruffleObject varargs = (TruffleObject) args[3];
        // The byte comes back boxed through the Object return, with no conversion or handle
        // creation.
        return jniEnv.CallStaticByteMethodVarargs(
                        receiver,
                        methodID,
                        varargs);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
