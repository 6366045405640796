/*
 * Binds setInt, descriptor (Ljava/lang/Object;II)V, to Target_java_lang_reflect_Array.setInt. The
 * Factory supplies the signature and instances. invoke unboxes its arguments, calls the helper
 * with the language, the context's Meta and this node, and returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_setInt__LII extends JavaSubstitution {
  private Target_java_lang_reflect_Array_setInt__LII() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_setInt__LII.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    // Both args[1] and args[2] are unboxed from Integer: the first is the index and the second is
    // the stored value, so their order matters.
    final int value = ((Integer)args[2]).intValue();
    final EspressoContext context = getContext();

    Target_java_lang_reflect_Array.setInt(array, index, value, getLanguage(), context.getMeta(), this);
    return StaticObject.NULL;
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("setInt", "Target_java_lang_reflect_Array", "V", new String[]{"Ljava/lang/Object;", "I", "I"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_setInt__LII();
    }
  }
}
