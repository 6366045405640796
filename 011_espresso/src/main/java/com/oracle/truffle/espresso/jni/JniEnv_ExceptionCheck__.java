/*
 * Answers a native ExceptionCheck call by asking the static JniEnv.ExceptionCheck, given the
 * language, and returning its boolean; FACTORY, via getFactory, holds the boolean(pointer)
 * signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_ExceptionCheck__ extends CallableFromNative {
    /**
     * The count is 0 because the signature takes only the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new Factory("ExceptionCheck",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER),
                    0,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_ExceptionCheck__.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ExceptionCheck__() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
 

        // Neither env nor args is read; the language from getLanguage is the only input the check
        // receives.
        return JniEnv.ExceptionCheck(getLanguage());
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
