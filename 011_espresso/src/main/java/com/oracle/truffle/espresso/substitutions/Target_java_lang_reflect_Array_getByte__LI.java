/*
 * Binds the method getByte, descriptor (Ljava/lang/Object;I)B, to the static getByte helper of
 * Target_java_lang_reflect_Array. The Factory registers that binding and creates instances. invoke
 * unboxes the arguments and forwards them along with the language, the context's Meta and this
 * node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_getByte__LI extends JavaSubstitution {
  private Target_java_lang_reflect_Array_getByte__LI() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_getByte__LI.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    // A null or non-Integer args[1] throws here, before the helper is reached.
    final int index = ((Integer)args[1]).intValue();
    final EspressoContext context = getContext();

    return Target_java_lang_reflect_Array.getByte(array, index, getLanguage(), context.getMeta(), this);
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("getByte", "Target_java_lang_reflect_Array", "B", new String[]{"Ljava/lang/Object;", "I"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_getByte__LI();
    }
  }
}
