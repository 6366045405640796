/*
 * Serves native NewCharArray calls. After a safepoint poll, the int length in args[1] is passed to
 * JniEnv.NewCharArray, and the resulting guest array goes back to native code as a long local
 * handle index, as the OBJECT result type requires. getFactory exposes FACTORY to @Collect, and
 * split builds a fresh instance from it.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_NewCharArray__I extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "NewCharArray",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_NewCharArray__I.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewCharArray__I() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * Each call registers one more local handle through createLocal. The int index it yields is
     * widened to long, the same form object handles take when they arrive in args.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        int arg0 = (int) args[1];
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewCharArray(arg0));
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
