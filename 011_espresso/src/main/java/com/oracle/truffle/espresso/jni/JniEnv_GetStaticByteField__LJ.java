/*
 * Bridges a native JNI GetStaticByteField call into JniEnv. invoke takes the raw native arguments,
 * resolves the class handle to a StaticObject, and returns the byte that JniEnv reads for the
 * given field id. A single static FACTORY holds the native signature and builds new instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jbyte GetStaticByteField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticByteField__LJ extends CallableFromNative {

    public JniEnv_GetStaticByteField__LJ() {
        super(FACTORY);
    }

    /**
     * The native signature is a byte return, then the env pointer, the class object and a long
     * field id. The count 2 matches the two arguments that follow the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticByteField",
                    NativeSignature.create(NativeType.BYTE, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticByteField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }

    @Override
    public final Object invoke(com.oracle.truffle.espresso.jni.NativeEnv __env__, Object[] __args__) {
        // Pending Truffle safepoint actions run here, before any handle or field is touched.
        TruffleSafepoint.poll(this);
        JniEnv __this__ = (JniEnv) __env__;

        // Slot 0 holds the env pointer and is not read. Slot 1 is a long handle, and
        // Math.toIntExact throws ArithmeticException if it does not fit in an int.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        byte returnValue = __this__.GetStaticByteField(obj, fieldId);
        return returnValue;
    }
}
