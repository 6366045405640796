/*
 * Adapts the native GetStaticDoubleField entry to JniEnv. invoke polls a safepoint, maps the class
 * handle to its StaticObject, and hands it with the long field id to JniEnv.GetStaticDoubleField.
 * The resulting double goes back to the native side boxed. FACTORY is shared by all instances and
 * also backs split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jdouble GetStaticDoubleField(JNIEnv *env, jclass clazz, jfieldID fieldID);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticDoubleField__LJ extends CallableFromNative {

    public JniEnv_GetStaticDoubleField__LJ() {
        super(FACTORY);
    }

    /**
     * The double return comes first, followed by the env pointer, class object and long field id.
     * The value 2 counts the arguments after env.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStaticDoubleField",
                    NativeSignature.create(NativeType.DOUBLE, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStaticDoubleField__LJ.class));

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
        TruffleSafepoint.poll(this);
        JniEnv __this__ = (JniEnv) __env__;

        // Index 0 is the env pointer, which goes unused. Index 1 is converted from long to int
        // exactly, and it throws on overflow instead of truncating.
        StaticObject obj = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        long fieldId = (long) __args__[2];

        // The primitive double is autoboxed to Double by the Object return type.
        double returnValue = __this__.GetStaticDoubleField(obj, fieldId);
        return returnValue;
    }
}
