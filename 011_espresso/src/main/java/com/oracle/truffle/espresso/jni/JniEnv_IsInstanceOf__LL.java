/*
 * Routes native IsInstanceOf calls into the guest VM. It resolves the object handle and then the
 * class handle, passes both to JniEnv.IsInstanceOf, and returns its answer as the BOOLEAN result.
 * The static FACTORY holds the name, signature and constructor. getFactory exposes FACTORY to
 * @Collect, and split makes new instances from it.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_IsInstanceOf__LL extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "IsInstanceOf",
        NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_IsInstanceOf__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_IsInstanceOf__LL() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * A safepoint is polled first. Then args[1] and args[2] are looked up separately, each through
     * Math.toIntExact, which rejects handles beyond int range with an ArithmeticException.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact(((long) args[2])));
        return jniEnv.IsInstanceOf(arg0, arg1);
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
