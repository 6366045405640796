/*
 * Lets native code dispose of a JVMTIEnv through a CallableFromNative whose signature has only the
 * leading POINTER parameter. invoke polls for a safepoint and then calls DisposeEnvironment on the
 * cast environment, returning its INT result; the argument array is never read.
 */
package com.oracle.truffle.espresso.jvmti;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = JvmtiImpl.class)
public final class JVMTIEnv_DisposeEnvironment__ extends CallableFromNative {


    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "DisposeEnvironment",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER),
                    0, true,
                    lookupConstructor(JVMTIEnv_DisposeEnvironment__.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_DisposeEnvironment__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        // split hands out a fresh instance from the shared factory instead of reusing this node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JVMTIEnv realReceiver = (JVMTIEnv) env;

        return realReceiver.DisposeEnvironment();
    }

    @Override
    public final String generatedBy() {
        // Reports the collecting annotation name, matching the JvmtiImpl value given in @Collect.
        return "JvmtiImpl";
    }
}
