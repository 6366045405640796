/*
 * Serves the JNI NewDirectByteBuffer call. invoke takes a native memory address and a capacity,
 * asks JniEnv to wrap them in a buffer object and returns a local-reference handle to that object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewDirectByteBuffer_2 extends IntrinsicSubstitutor {

    private static final JniEnv_NewDirectByteBuffer_2.Factory factory = new JniEnv_NewDirectByteBuffer_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Unlike the array factories, the count 2 here covers a POINTER and a LONG, so neither
            // argument is looked up in the handle table.
            super("NewDirectByteBuffer", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewDirectByteBuffer_2(meta);
        }
    }

    private JniEnv_NewDirectByteBuffer_2(Meta meta) {
    }

    public static final JniEnv_NewDirectByteBuffer_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The address stays a TruffleObject rather than a handle, and the capacity is passed on as
        // a long without any conversion or bounds check here.
        TruffleObject nativePointer = (TruffleObject) args[1];
        long capacity = (long) args[2];
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewDirectByteBuffer(nativePointer, capacity));
    }
}
