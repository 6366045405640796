/*
 * Bridges a native CallObjectMethodVarargs call to JniEnv. It reads the receiver handle, method ID
 * and varargs object from the argument array, and returns the resulting guest object to the native
 * side as a new local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallObjectMethodVarargs_3 extends IntrinsicSubstitutor {
  private static final Factory factory = new Factory();

  public static final class Factory extends IntrinsicSubstitutor.Factory {
    private Factory() {
      super("CallObjectMethodVarargs",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
            3, true);
    }

    @Override
    public final IntrinsicSubstitutor create(Meta meta) {
      return new JniEnv_CallObjectMethodVarargs_3(meta);
    }
  }

  private JniEnv_CallObjectMethodVarargs_3(Meta meta) {
  }

  public static final Factory getFactory() {
    return factory;
  }

  @Override
  public final Object invoke(Object env, Object[] arguments) {
    JniEnv jniEnv = (JniEnv) env;
    // Index 0 of arguments is not read, because the JniEnv arrives through the env parameter. The
    // receiver handle at index 1 is narrowed with toIntExact, which throws on a value outside the
    // int range.
    StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[1]));
    long methodID = (long) arguments[2];
    TruffleObject varargs = (TruffleObject) arguments[3];

    // The guest object itself is not returned. It is registered with createLocal, and the
    // resulting handle index is widened to long to fill the OBJECT return slot of the signature.
    return (long) jniEnv.getHandles().createLocal(jniEnv.CallObjectMethodVarargs(receiver, methodID, varargs));
  }
}
