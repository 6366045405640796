/*
 * Maps a native GetByteField call onto JniEnv.GetByteField. The static factory holds the name, a
 * signature of BYTE, POINTER, OBJECT and LONG, and the count 2, which matches the two values
 * invoke reads from args[1] and args[2]. invoke polls a safepoint, converts the object handle to a
 * StaticObject and forwards it with the raw field id.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetByteField__LJ extends CallableFromNative {
    private static final Factory FACTORY = new Factory("GetByteField", NativeSignature.create(NativeType.BYTE, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true, lookupConstructor(JniEnv_GetByteField__LJ.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetByteField__LJ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }


    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Lets pending Truffle safepoint actions run on each call from native code, before any
        // handle is resolved.
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        final StaticObject object = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        final long fieldId = (long) args[2];
        return jniEnv.GetByteField(object, fieldId);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
