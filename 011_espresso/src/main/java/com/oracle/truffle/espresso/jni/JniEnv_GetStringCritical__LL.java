/*
 * Carries the native GetStringCritical call into JniEnv. invoke resolves the string handle, keeps
 * the isCopy argument as a native pointer object, and passes both on with this node's language and
 * the context's Meta. The pointer JniEnv produces is returned directly. A shared static FACTORY
 * supplies the signature and creates instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>const jchar * GetStringCritical(JNIEnv *env, jstring string, jboolean *isCopy);</h3>
 *
 *
 */
@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStringCritical__LL extends CallableFromNative {

    public JniEnv_GetStringCritical__LL() {
        super(FACTORY);
    }

    /**
     * The signature matches GetStringChars: a pointer return with env pointer, string object and
     * isCopy pointer parameters. The count 2 excludes env.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetStringCritical",
                    NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true,
                    CallableFromNative.lookupConstructor(JniEnv_GetStringCritical__LL.class));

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

        // The string handle in slot 1 is narrowed exactly, so a long outside int range raises
        // ArithmeticException before lookup.
        StaticObject str = __this__.getHandles().get(Math.toIntExact((long) __args__[1]));
        TruffleObject isCopyPtr = (TruffleObject) __args__[2];
        // The context is fetched only to obtain Meta, which JniEnv.GetStringCritical takes
        // together with the language.
        EspressoContext context = this.getContext();

        Object returnValue = __this__.GetStringCritical(str, isCopyPtr, this.getLanguage(), context.getMeta());
        return returnValue;
    }
}
