/*
 * Bridges the parameterless JVM_CurrentClassLoader to the VM method of that name. The native path
 * returns the loader as a new local handle; the direct path returns the object itself.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jobject JVM_CurrentClassLoader(JNIEnv *env);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_CurrentClassLoader__ extends CallableFromNative {
  /**
   * Only the env pointer follows the return type, and the count is 0 because there are no further
   * parameters.
   */
  private static final Factory FACTORY = new Factory("JVM_CurrentClassLoader",
      NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
      0, true, lookupConstructor(VM_JVM_CurrentClassLoader__.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_CurrentClassLoader__() {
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

    // With no parameters, args is never read; the cast to long widens the int handle index to fit
    // the OBJECT return slot.
    return (long) espresso.getHandles().createLocal(espresso.JVM_CurrentClassLoader());
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;

    return espresso.JVM_CurrentClassLoader();
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
