/*
 * Bridges JVM_DefineClassWithSource to the VM method that defines a class from a byte buffer, for
 * native and direct callers. Only the loader and the protection domain are object handles. The
 * name, buffer and source are raw native pointers, kept as TruffleObject and passed through
 * without conversion. The native path returns the new class as a local handle.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jclass JVM_DefineClassWithSource(JNIEnv *env, const char *name, jobject loader, const jbyte
 * *buf, jsize len, jobject pd, const char *source);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_DefineClassWithSource__LLLILL extends CallableFromNative {
  /**
   * After the env pointer the parameters run as follows: name pointer, loader object, buffer
   * pointer, int length, protection domain object and source pointer, six in all.
   */
  private static final Factory FACTORY = new Factory("JVM_DefineClassWithSource",
      NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER,
          NativeType.OBJECT, NativeType.POINTER, NativeType.INT, NativeType.OBJECT,
          NativeType.POINTER),
      6, true, lookupConstructor(VM_JVM_DefineClassWithSource__LLLILL.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_DefineClassWithSource__LLLILL() {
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
    var name = (TruffleObject) args[1];
    var loader = espresso.getHandles().get(Math.toIntExact((long) args[2]));
    // Pointers stay as TruffleObject instead of going through getHandles, because they refer to
    // native memory rather than handle slots.
    var buf = (TruffleObject) args[3];
    var len = (int) args[4];
    var pd = espresso.getHandles().get(Math.toIntExact((long) args[5]));
    var source = (TruffleObject) args[6];

    // The defined class comes back as an object and is wrapped in a local handle, widened to long
    // for the OBJECT return slot.
    return (long) espresso.getHandles()
        .createLocal(espresso.JVM_DefineClassWithSource(name, loader, buf, len, pd, source));
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    var name = (TruffleObject) args[0];
    var loader = (StaticObject) args[1];
    var buf = (TruffleObject) args[2];
    var len = (int) args[3];
    var pd = (StaticObject) args[4];
    var source = (TruffleObject) args[5];

    return espresso.JVM_DefineClassWithSource(name, loader, buf, len, pd, source);
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
