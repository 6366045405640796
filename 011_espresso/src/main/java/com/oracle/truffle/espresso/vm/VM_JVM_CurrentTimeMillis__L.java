/*
 * Bridges JVM_CurrentTimeMillis to the static VM method, which takes the class argument and
 * returns a long. Both paths pass that long back unchanged, with no handle wrapping.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jlong JVM_CurrentTimeMillis(JNIEnv *env, jclass ignored);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_CurrentTimeMillis__L extends CallableFromNative {
  /**
   * Returns LONG and takes one OBJECT after the env pointer, hence the count 1.
   */
  private static final Factory FACTORY = new Factory("JVM_CurrentTimeMillis",
      NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT),
      1, true, lookupConstructor(VM_JVM_CurrentTimeMillis__L.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_CurrentTimeMillis__L() {
    super(FACTORY);
  }

  @Override
  public final CallableFromNative split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(NativeEnv env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    // The class argument is still resolved from its handle even though its name says it is
    // ignored; a handle outside int range makes toIntExact throw before the time is read.
    var ignored = espresso.getHandles().get(Math.toIntExact((long) args[1]));

    return VM.JVM_CurrentTimeMillis(ignored);
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    var ignored = (StaticObject) args[0];

    return VM.JVM_CurrentTimeMillis(ignored);
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
