/*
 * Binds setFloat, descriptor (Ljava/lang/Object;IF)V, to Target_java_lang_reflect_Array.setFloat.
 * The Factory registers the signature and creates instances. invoke unboxes the array, index and
 * float and delegates with the language, the context's Meta and this node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_java_lang_reflect_Array_setFloat__LIF extends JavaSubstitution {
  private Target_java_lang_reflect_Array_setFloat__LIF() {
  }

  @Override
  public final JavaSubstitution split() {
    return new Target_java_lang_reflect_Array_setFloat__LIF.Factory().create();
  }

  @Override
  public final Object invoke(Object[] args) {
    final StaticObject array = (StaticObject) args[0];
    final int index = ((Integer)args[1]).intValue();
    final float value = ((Float)args[2]).floatValue();
    final EspressoContext context = getContext();

    Target_java_lang_reflect_Array.setFloat(array, index, value, getLanguage(), context.getMeta(), this);
    // The binding returns void per the V descriptor, so StaticObject.NULL is the result of every
    // successful call.
    return StaticObject.NULL;
  }

  @Collect(Substitution.class)
  public static final class Factory extends JavaSubstitution.Factory {
    public Factory() {
      super("setFloat", "Target_java_lang_reflect_Array", "V", new String[]{"Ljava/lang/Object;", "I", "F"}, false);
    }

    @Override
    public final JavaSubstitution create() {
      return new Target_java_lang_reflect_Array_setFloat__LIF();
    }
  }
}
