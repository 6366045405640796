/*
 * Bridges the parameterless JVM_CurrentLoadedClass to the VM method of that name. The native path
 * returns the class as a new local handle; the direct path returns the object itself.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jclass JVM_CurrentLoadedClass(JNIEnv *env);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_CurrentLoadedClass__ extends CallableFromNative {
  /**
   * The jclass return is declared as OBJECT, so the class reaches native code as an ordinary
   * object handle.
   */
  private static final Factory FACTORY = new Factory("JVM_CurrentLoadedClass",
      NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
      0, true, lookupConstructor(VM_JVM_CurrentLoadedClass__.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_CurrentLoadedClass__() {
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

    // createLocal gives the returned class a local handle, whose int index is widened to long for
    // the native caller.
    return (long) espresso.getHandles().createLocal(espresso.JVM_CurrentLoadedClass());
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;

    // Direct callers receive the VM's result as is, with no handle created.
    return espresso.JVM_CurrentLoadedClass();
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
