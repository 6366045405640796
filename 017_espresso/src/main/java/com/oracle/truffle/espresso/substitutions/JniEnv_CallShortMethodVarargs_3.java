/*
 * Forwards a native CallShortMethodVarargs call to JniEnv. invoke converts the receiver handle to
 * a guest object, passes it along with the method ID and varargs object, and returns the short
 * that JniEnv produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallShortMethodVarargs_3 extends IntrinsicSubstitutor {
  private static final Factory factory = new Factory();

  public static final class Factory extends IntrinsicSubstitutor.Factory {
    private Factory() {
      super("CallShortMethodVarargs",
            NativeSignature.create(NativeType.SHORT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
            3, true);
    }

    @Override
    public final IntrinsicSubstitutor create(Meta meta) {
      return new JniEnv_CallShortMethodVarargs_3(meta);
    }
  }

  private JniEnv_CallShortMethodVarargs_3(Meta meta) {
  }

  public static final Factory getFactory() {
    return factory;
  }

  @Override
  public final Object invoke(Object env, Object[] arguments) {
    JniEnv jniEnv = (JniEnv) env;
    // The receiver handle arrives as a boxed Long. A non-Long entry fails the cast, a null entry
    // fails on unboxing, and toIntExact throws ArithmeticException for a value beyond the int
    // range.
    StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[1]));
    long methodID = (long) arguments[2];
    TruffleObject varargs = (TruffleObject) arguments[3];

    return jniEnv.CallShortMethodVarargs(receiver, methodID, varargs);
  }
}
