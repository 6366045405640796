/*
 * Lets native code call NewDirectByteBuffer. invoke pulls the address and the capacity out of the
 * argument array and has JniEnv build the buffer. It then returns a local handle to the buffer
 * rather than the object itself. Every instance, including those from split, comes from the one
 * shared FACTORY.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewDirectByteBuffer__LJ extends CallableFromNative {

    /**
     * The signature is an object result, then the environment pointer, the address and the long
     * capacity. The count 2 equals the arguments after that leading pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewDirectByteBuffer",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.LONG),
                    2, true, CallableFromNative.lookupConstructor(JniEnv_NewDirectByteBuffer__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewDirectByteBuffer__LJ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv nativeEnv, Object[] args) {
        // Polls first so that pending thread-local actions run before the buffer is built.
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) nativeEnv;
        final TruffleObject address = (TruffleObject) args[1];
        final long capacity = (long) args[2];
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewDirectByteBuffer(address, capacity));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
