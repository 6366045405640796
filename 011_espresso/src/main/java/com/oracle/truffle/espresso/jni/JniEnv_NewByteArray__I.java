/*
 * Serves native NewByteArray calls. The int length is taken from args[1], JniEnv.NewByteArray
 * builds the guest array, and createLocal turns it into a local handle, returned widened to long
 * for the OBJECT result. FACTORY, getFactory and split follow the same pattern as the other
 * bindings.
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
public final class JniEnv_NewByteArray__I extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "NewByteArray",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_NewByteArray__I.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewByteArray__I() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The cast (int) args[1] unboxes an Integer. A boxed Long in that slot would fail with
     * ClassCastException rather than convert.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        int arg0 = (int) args[1];
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewByteArray(arg0));
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
