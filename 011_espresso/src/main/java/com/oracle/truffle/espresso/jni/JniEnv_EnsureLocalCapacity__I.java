/*
 * Forwards a native EnsureLocalCapacity call to the static JniEnv.EnsureLocalCapacity and returns
 * its int result; FACTORY, via getFactory, describes the int(pointer, int) signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_EnsureLocalCapacity__I extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("EnsureLocalCapacity",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.INT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_EnsureLocalCapacity__I.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_EnsureLocalCapacity__I() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * There is no safepoint poll and no cast of env here: the call needs only the int argument and
     * goes to a static method.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        // args[0] is the env pointer, so the requested capacity is read from index 1.
        int arg0 = ((int)args[1]);
 

        return JniEnv.EnsureLocalCapacity(arg0);
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
