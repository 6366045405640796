/*
 * Binds setShort, descriptor (Ljava/lang/Object;IS)V, to Target_java_lang_reflect_Array.setShort.
 * The Factory supplies the signature and instances. invoke unboxes the three arguments, calls the
 * helper with the language, the context's Meta and this node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_setShort__LIL extends JavaSubstitution {
  private Target_java_lang_reflect_Array_setShort__LIL() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_setShort__LIL.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    final short value = ((Short)args[2]).shortValue();
    final EspressoContext context = getContext();

    Target_java_lang_reflect_Array.setShort(array, index, value, getLanguage(), context.getMeta(), this);
    return StaticObject.NULL;
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      // The last parameter descriptor is S, the JVM code for short, which matches the Short
      // unboxed from args[2] in invoke.
      super("setShort", "Target_java_lang_reflect_Array", "V", new String[]{"Ljava/lang/Object;", "I", "S"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_setShort__LIL();
    }
  }
}
