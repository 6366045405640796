/*
 * Adapts the native GetDoubleField call to JniEnv.GetDoubleField. The static Factory registers the
 * name and native signature, and create builds an instance. invoke unpacks the raw argument array:
 * args[1] is resolved through the handle table into the target object, and args[2] is the field
 * id, which is passed on as a long.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetDoubleField_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature reads as a double result over pointer, object and long parameters. The
            // 2 counts the arguments after the leading env pointer, which invoke reads as args[1]
            // and args[2].
            super("GetDoubleField", NativeSignature.create(NativeType.DOUBLE, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetDoubleField_2(meta);
        }
    }
    private JniEnv_GetDoubleField_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg2 = (long) args[2];
        return jniEnv.GetDoubleField(arg1, arg2);
    }
}
