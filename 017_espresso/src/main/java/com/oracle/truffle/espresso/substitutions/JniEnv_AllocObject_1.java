/*
 * Adapts the JNI AllocObject entry to JniEnv. invoke turns the incoming class handle into a
 * StaticObject, lets JniEnv allocate an instance using the Meta captured at creation, and returns
 * a new local handle for that instance. The factory records the name, the native signature and a
 * count of one argument beyond the env pointer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_AllocObject_1 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();
    private final Meta meta;

    private JniEnv_AllocObject_1(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object _env, Object[] _argv) {
        JniEnv env = (JniEnv) _env;
        // Slot 0 holds the env pointer and is not read. The handle arrives as a boxed long, and
        // Math.toIntExact throws ArithmeticException if it is outside the int range.
        StaticObject arg0 = env.getHandles().get(Math.toIntExact((long) _argv[1]));
        // The new object goes back to native code as a long local-handle index, which matches the
        // OBJECT return type declared in the signature.
        return (long) env.getHandles().createLocal((env.AllocObject(arg0, meta)));
        
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("AllocObject", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }
        @Override
        public final IntrinsicSubstitutor create(Meta meta_) {
            return new JniEnv_AllocObject_1(meta_);
        }
    }
}
