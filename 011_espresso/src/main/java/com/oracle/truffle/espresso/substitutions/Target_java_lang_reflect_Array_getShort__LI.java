/*
 * Binds getShort, descriptor (Ljava/lang/Object;I)S, to Target_java_lang_reflect_Array.getShort.
 * The Factory registers the signature and creates instances. invoke forwards the array and the
 * unboxed index together with the language, the context's Meta and this node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_getShort__LI extends JavaSubstitution {
  private Target_java_lang_reflect_Array_getShort__LI() {
  }

  @Override
  public final JavaSubstitution split() {
    // split does not share this instance; it asks a new Factory for a new object each time.
    return new Target_java_lang_reflect_Array_getShort__LI.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    final EspressoContext context = getContext();

    return Target_java_lang_reflect_Array.getShort(array, index, getLanguage(), context.getMeta(), this);
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("getShort", "Target_java_lang_reflect_Array", "S", new String[]{"Ljava/lang/Object;", "I"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_getShort__LI();
    }
  }
}
