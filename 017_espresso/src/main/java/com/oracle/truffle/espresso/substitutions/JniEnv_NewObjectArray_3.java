/*
 * Serves the JNI NewObjectArray call. invoke reads the length, resolves the component-class and
 * initial-element handles, lets JniEnv build the array and returns a local handle to it. Of the
 * three arguments, only the length arrives as a plain int rather than a handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_NewObjectArray_3 extends IntrinsicSubstitutor {

    private static final JniEnv_NewObjectArray_3.Factory factory = new JniEnv_NewObjectArray_3.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The count 3 matches the INT and two OBJECT slots after the env pointer, which are
            // read from args[1] through args[3].
            super("NewObjectArray", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT, NativeType.OBJECT, NativeType.OBJECT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewObjectArray_3(meta);
        }
    }

    private JniEnv_NewObjectArray_3(Meta meta) {
    }

    public static final JniEnv_NewObjectArray_3.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The length is unboxed from an Integer, while args[2] and args[3] are Longs checked by
        // toIntExact; swapping these casts would throw ClassCastException.
        int length = (int) args[1];
        StaticObject component = jniEnv.getHandles().get(Math.toIntExact((long) args[2]));
        StaticObject initial = jniEnv.getHandles().get(Math.toIntExact((long) args[3]));
        // Allocation runs only after both handles resolve, so a handle outside int range fails
        // before any array is created.
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewObjectArray(length, component, initial));
    }
}
