/*
 * Adapts a native CallNonvirtualVoidMethodVarargs call into a call on JniEnv. The Factory
 * describes the native signature and builds instances. invoke unpacks the raw argument array,
 * turns the two object handles at indexes 1 and 2 into guest objects, and forwards them to JniEnv
 * with the method ID and the varargs object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallNonvirtualVoidMethodVarargs_4 extends IntrinsicSubstitutor {
  private static final Factory factory = new Factory();

  public static final class Factory extends IntrinsicSubstitutor.Factory {
    private Factory() {
      super("CallNonvirtualVoidMethodVarargs",
            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
            4, true);
    }

    @Override
    public final IntrinsicSubstitutor create(Meta meta) {
      return new JniEnv_CallNonvirtualVoidMethodVarargs_4(meta);
    }
  }

  private JniEnv_CallNonvirtualVoidMethodVarargs_4(Meta meta) {
  }

  public static final Factory getFactory() {
    return factory;
  }

  @Override
  public final Object invoke(Object env, Object[] arguments) {
    JniEnv jniEnv = (JniEnv) env;
    // Handle values arrive boxed as Long and are narrowed with Math.toIntExact. A value outside
    // the int range therefore throws ArithmeticException instead of wrapping around to a different
    // handle.
    StaticObject expectedType = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[1]));
    StaticObject guestReceiver = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[2]));
    long methodID = (long) arguments[3];
    TruffleObject varargs = (TruffleObject) arguments[4];

    jniEnv.CallNonvirtualVoidMethodVarargs(expectedType, guestReceiver, methodID, varargs);
    // The signature's result is VOID, so StaticObject.NULL is handed back as the result object.
    return StaticObject.NULL;
  }
}
