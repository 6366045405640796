/*
 * Bridges the void JVM_DefineModule to the VM method of that name for native and direct callers.
 * The module, version and location are objects, resolved from handles on the native path. The
 * package names stay as one raw pointer with a separate count. Both paths add the context's Meta
 * and this node, and return StaticObject.NULL because the function returns nothing.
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
 * <h3>void JVM_DefineModule(JNIEnv *env, jobject module, jboolean is_open, jstring version,
 * jstring location, const char* const* packages, jint num_packages);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_DefineModule__LZLLLI extends CallableFromNative {
  /**
   * VOID is the return type; six parameters follow the env pointer, including a BOOLEAN for
   * is_open and a trailing INT package count.
   */
  private static final Factory FACTORY = new Factory("JVM_DefineModule",
      NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT,
          NativeType.BOOLEAN, NativeType.OBJECT, NativeType.OBJECT, NativeType.POINTER,
          NativeType.INT),
      6, true, lookupConstructor(VM_JVM_DefineModule__LZLLLI.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_DefineModule__LZLLLI() {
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
    var module = espresso.getHandles().get(Math.toIntExact((long) args[1]));
    // The jboolean already arrives as a Java boolean, so it is cast rather than looked up in the
    // handle table.
    var is_open = (boolean) args[2];
    var version = espresso.getHandles().get(Math.toIntExact((long) args[3]));
    var location = espresso.getHandles().get(Math.toIntExact((long) args[4]));
    // packages points to an array of C strings and num_packages gives how many entries it holds,
    // for example 2 for a module with two packages.
    var packages = (TruffleObject) args[5];
    var num_packages = (int) args[6];

    var meta = getContext().getMeta();
    espresso.JVM_DefineModule(module, is_open, version, location, packages, num_packages, meta,
        this);
    // invoke must return an Object, so StaticObject.NULL is returned for this void function.
    return StaticObject.NULL;
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    var module = (StaticObject) args[0];
    var is_open = (boolean) args[1];
    var version = (StaticObject) args[2];
    var location = (StaticObject) args[3];
    var packages = (TruffleObject) args[4];
    var num_packages = (int) args[5];

    var meta = getContext().getMeta();
    espresso.JVM_DefineModule(module, is_open, version, location, packages, num_packages, meta,
        this);
    return StaticObject.NULL;
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
