/*
 * Binds newArray, descriptor (Ljava/lang/Class;I)Ljava/lang/Object;, to
 * Target_java_lang_reflect_Array.newArray. The Factory supplies the signature and instances.
 * invoke passes the component type, the length and the context's Meta, with no language or node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_newArray__LI extends JavaSubstitution {
  private Target_java_lang_reflect_Array_newArray__LI() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_newArray__LI.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject componentType = (StaticObject) args[0];
    // The length is unboxed with no range check here, so a negative value such as -1 reaches the
    // helper unchanged.
    final int length = ((Integer)args[1]).intValue();
    final EspressoContext context = getContext();

    return Target_java_lang_reflect_Array.newArray(componentType, length, context.getMeta());
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("newArray", "Target_java_lang_reflect_Array", "Ljava/lang/Object;", new String[]{"Ljava/lang/Class;", "I"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_newArray__LI();
    }
  }
}
