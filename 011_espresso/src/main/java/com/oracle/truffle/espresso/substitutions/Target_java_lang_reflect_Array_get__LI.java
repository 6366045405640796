/*
 * Binds get, descriptor (Ljava/lang/Object;I)Ljava/lang/Object;, to
 * Target_java_lang_reflect_Array.get. The Factory supplies the signature and instances. Unlike the
 * typed getters, invoke passes only the array, index, language and the context's Meta, not this
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_get__LI extends JavaSubstitution {
  private Target_java_lang_reflect_Array_get__LI() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_get__LI.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    final EspressoContext context = getContext();

    return Target_java_lang_reflect_Array.get(array, index, getLanguage(), context.getMeta());
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      // The return descriptor is an object reference rather than a primitive code.
      super("get", "Target_java_lang_reflect_Array", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;", "I"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_get__LI();
    }
  }
}
