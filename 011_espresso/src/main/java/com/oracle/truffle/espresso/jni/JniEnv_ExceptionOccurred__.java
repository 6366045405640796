/*
 * Returns the result of JniEnv.ExceptionOccurred to native code as a local handle; FACTORY, via
 * getFactory, holds the object(pointer) signature and builds instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_ExceptionOccurred__ extends CallableFromNative {
    /**
     * The count is 0 because only the env pointer is passed.
     */
    private static final CallableFromNative.Factory FACTORY = new Factory("ExceptionOccurred",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
                    0,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_ExceptionOccurred__.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ExceptionOccurred__() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
 

        // The object from ExceptionOccurred is registered as a new local handle, and its int index
        // is widened to long to fit the OBJECT return slot.
        return ((long) jni.getHandles().createLocal(jni.ExceptionOccurred()));
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
