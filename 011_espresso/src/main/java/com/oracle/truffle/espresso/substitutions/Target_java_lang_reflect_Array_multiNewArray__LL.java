/*
 * Binds multiNewArray, descriptor (Ljava/lang/Class;[I)Ljava/lang/Object;, to
 * Target_java_lang_reflect_Array.multiNewArray. The Factory carries that signature and creates
 * instances. invoke forwards both arguments along with the language and the context's Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_multiNewArray__LL extends JavaSubstitution {
  private Target_java_lang_reflect_Array_multiNewArray__LL() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_multiNewArray__LL.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject type = (StaticObject) args[0];
    final StaticObject dimensions = (StaticObject) args[1];
    final EspressoContext context = getContext();

    return Target_java_lang_reflect_Array.multiNewArray(type, dimensions, getLanguage(), context.getMeta());
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("multiNewArray", "Target_java_lang_reflect_Array", "Ljava/lang/Object;", new String[]{"Ljava/lang/Class;", "[I"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_multiNewArray__LL();
    }
  }
}
