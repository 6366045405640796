/*
 * Binds setLong, descriptor (Ljava/lang/Object;IJ)V, to Target_java_lang_reflect_Array.setLong.
 * The Factory carries the signature and creates instances. invoke unboxes the array, index and
 * long, delegates with the language, the context's Meta and this node, and returns
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_setLong__LIJ extends JavaSubstitution {
  private Target_java_lang_reflect_Array_setLong__LIJ() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_setLong__LIJ.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    // The value must be a boxed Long; an Integer holding 7 is not widened and throws
    // ClassCastException here.
    final long value = ((Long)args[2]).longValue();
    final EspressoContext context = getContext();

    Target_java_lang_reflect_Array.setLong(array, index, value, getLanguage(), context.getMeta(), this);
    return StaticObject.NULL;
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("setLong", "Target_java_lang_reflect_Array", "V", new String[]{"Ljava/lang/Object;", "I", "J"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_setLong__LIJ();
    }
  }
}
