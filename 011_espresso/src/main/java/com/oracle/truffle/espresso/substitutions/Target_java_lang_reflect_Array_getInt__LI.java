/*
 * Binds getInt, descriptor (Ljava/lang/Object;I)I, to Target_java_lang_reflect_Array.getInt. The
 * Factory supplies the signature and instances. invoke unboxes the index and delegates with the
 * language, the context's Meta and this node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_getInt__LI extends JavaSubstitution {
  private Target_java_lang_reflect_Array_getInt__LI() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_getInt__LI.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    final EspressoContext context = getContext();

    return Target_java_lang_reflect_Array.getInt(array, index, getLanguage(), context.getMeta(), this);
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("getInt", "Target_java_lang_reflect_Array", "I", new String[]{"Ljava/lang/Object;", "I"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_getInt__LI();
    }
  }
}
