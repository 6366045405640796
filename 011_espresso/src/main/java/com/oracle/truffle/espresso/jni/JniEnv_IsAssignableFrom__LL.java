/*
 * Forwards native IsAssignableFrom calls. Both OBJECT parameters arrive as long handles and are
 * resolved through the same handle table. The two guest objects are passed to
 * JniEnv.IsAssignableFrom, whose result is returned as the BOOLEAN native value. FACTORY records
 * two parameters after the env pointer, and getFactory is the hook @Collect uses.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_IsAssignableFrom__LL extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "IsAssignableFrom",
        NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_IsAssignableFrom__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_IsAssignableFrom__LL() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * Argument order matters: args[1] becomes the first operand and args[2] the second, so
     * swapping them would reverse the assignability question being asked. Either handle above int
     * range makes Math.toIntExact throw.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact(((long) args[2])));
        return jniEnv.IsAssignableFrom(arg0, arg1);
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
