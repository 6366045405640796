/*
 * Carries a native GetStaticCharField call into JniEnv. The class handle in the argument array is
 * resolved to a StaticObject, the long field id is passed through unchanged, and the char result
 * is returned boxed. The static FACTORY supplies the signature and creates instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jchar GetStaticCharField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticCharField__LJ extends CallableFromNative {

    public JniEnv_GetStaticCharField__LJ() {
        super(FACTORY);
    }

    /**
     * Declares a char return after the pointer, object and long parameters. The count 2 covers the
     * class and the field id but not the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticCharField",
                    NativeSignature.create(NativeType.CHAR, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticCharField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Returns a fresh instance from the shared factory rather than reusing this one.
     */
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
        TruffleSafepoint.poll(this);
        JniEnv __this__ = (JniEnv) __env__;

        // The handle arrives as a long. toIntExact rejects values outside the int range before the
        // handle table is queried.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        char returnValue = __this__.GetStaticCharField(obj, fieldId);
        return returnValue;
    }
}
