/*
 * Bridges JVM_DefineClass, the variant without a source pointer, to the VM method of that name.
 * Native calls pass the name and buffer as raw TruffleObject pointers and the loader and
 * protection domain as handles, which are resolved first. The new class is returned as a local
 * handle. Direct calls receive the same values already unpacked and return the class object.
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
 * <h3>jclass JVM_DefineClass(JNIEnv *env, const char *name, jobject loader, const jbyte *buf,
 * jsize len, jobject pd);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_DefineClass__LLLIL extends CallableFromNative {
  /**
   * Five parameters follow the env pointer, matching the count 5: name pointer, loader, buffer
   * pointer, length and protection domain.
   */
  private static final Factory FACTORY = new Factory("JVM_DefineClass",
      NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER,
          NativeType.OBJECT, NativeType.POINTER, NativeType.INT, NativeType.OBJECT),
      5, true, lookupConstructor(VM_JVM_DefineClass__LLLIL.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_DefineClass__LLLIL() {
    super(FACTORY);
  }

  @Override
  public final CallableFromNative split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(NativeEnv env, Object[] args) {
    // The safepoint poll comes first on both paths, so pending Truffle safepoint actions run
    // before any argument is unpacked.
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    var name = (TruffleObject) args[1];
    var loader = espresso.getHandles().get(Math.toIntExact((long) args[2]));
    var buf = (TruffleObject) args[3];
    // len is taken from its int slot as is and reaches the VM method together with the buffer
    // pointer it accompanies.
    var len = (int) args[4];
    var pd = espresso.getHandles().get(Math.toIntExact((long) args[5]));

    return (long) espresso.getHandles()
        .createLocal(espresso.JVM_DefineClass(name, loader, buf, len, pd));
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

    return espresso.JVM_DefineClass(name, loader, buf, len, pd);
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
