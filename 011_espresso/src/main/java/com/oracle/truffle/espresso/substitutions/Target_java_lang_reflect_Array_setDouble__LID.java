/*
 * Binds setDouble, descriptor (Ljava/lang/Object;ID)V, to
 * Target_java_lang_reflect_Array.setDouble. The Factory provides the signature and instances.
 * invoke unboxes its three arguments and calls the helper with the language, the context's Meta
 * and this node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_setDouble__LID extends JavaSubstitution {
  private Target_java_lang_reflect_Array_setDouble__LID() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_setDouble__LID.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    // Only a Double is accepted for the value; a boxed Float such as 1.5f is not widened and fails
    // the cast.
    final double value = ((Double)args[2]).doubleValue();
    final EspressoContext context = getContext();

    Target_java_lang_reflect_Array.setDouble(array, index, value, getLanguage(), context.getMeta(), this);
    // The V return type leaves no value to pass back, so NULL is returned.
    return StaticObject.NULL;
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("setDouble", "Target_java_lang_reflect_Array", "V", new String[]{"Ljava/lang/Object;", "I", "D"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_setDouble__LID();
    }
  }
}
