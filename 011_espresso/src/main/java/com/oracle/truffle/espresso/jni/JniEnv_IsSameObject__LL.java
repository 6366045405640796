/*
 * Implements native IsSameObject. Two handles are resolved to guest objects and compared by the
 * static JniEnv.IsSameObject, so the env is used only for its handle table. The BOOLEAN result is
 * returned directly, and FACTORY with getFactory lets JniImpl collect the binding.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_IsSameObject__LL extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "IsSameObject",
        NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_IsSameObject__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_IsSameObject__LL() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * As with GetVersion, no safepoint poll precedes this call. The two lookups run in order:
     * args[1], then args[2].
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact(((long) args[2])));
        return JniEnv.IsSameObject(arg0, arg1);
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
