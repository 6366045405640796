/*
 * Routes a native CallStaticBooleanMethodVarargs call to JniEnv. The Factory records the name and
 * a signature with a BOOLEAN result. invoke decodes the handle at index 1, the method ID and the
 * varargs object before forwarding them.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallStaticBooleanMethodVarargs_3 extends IntrinsicSubstitutor {
  private static final Factory factory = new Factory();

  public static final class Factory extends IntrinsicSubstitutor.Factory {
    private Factory() {
      super("CallStaticBooleanMethodVarargs",
            NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
            3, true);
    }

    @Override
    public final IntrinsicSubstitutor create(Meta meta) {
      return new JniEnv_CallStaticBooleanMethodVarargs_3(meta);
    }
  }

  private JniEnv_CallStaticBooleanMethodVarargs_3(Meta meta) {
  }

  public static final Factory getFactory() {
    return factory;
  }

  @Override
  public final Object invoke(Object env, Object[] arguments) {
    JniEnv jniEnv = (JniEnv) env;
    // The handle is narrowed with Math.toIntExact, so a handle outside the int range raises
    // ArithmeticException rather than silently selecting another slot.
    StaticObject guestReceiver = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[1]));
    long methodID = (long) arguments[2];
    TruffleObject varargs = (TruffleObject) arguments[3];

    // The result is a primitive, so the value from JniEnv is returned boxed as it is, with no
    // handle conversion.
    return jniEnv.CallStaticBooleanMethodVarargs(guestReceiver, methodID, varargs);
  }
}
