/*
 * Binds setByte, descriptor (Ljava/lang/Object;IB)V, to Target_java_lang_reflect_Array.setByte.
 * The Factory supplies the signature and instances. invoke unboxes the three arguments, calls the
 * helper with the language, the context's Meta and this node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_setByte__LIB extends JavaSubstitution {
  private Target_java_lang_reflect_Array_setByte__LIB() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_setByte__LIB.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    // args[2] must be a boxed Byte; an Integer holding 5 would fail this cast even though the
    // value fits a byte.
    final byte value = ((Byte)args[2]).byteValue();
    final EspressoContext context = getContext();

    Target_java_lang_reflect_Array.setByte(array, index, value, getLanguage(), context.getMeta(), this);
    return StaticObject.NULL;
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("setByte", "Target_java_lang_reflect_Array", "V", new String[]{"Ljava/lang/Object;", "I", "B"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_setByte__LIB();
    }
  }
}
