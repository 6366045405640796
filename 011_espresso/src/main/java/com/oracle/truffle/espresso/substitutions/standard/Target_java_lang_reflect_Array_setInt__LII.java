/*
 * Handles guest calls to Array.setInt(Object, int, int) by handing them to
 * Target_java_lang_reflect_Array.setInt. The descriptor list repeats "I" because both the index
 * and the stored value are ints. invoke reads them from fixed slots and forwards them with the
 * language, the meta and this node. Because the method is void, the call answers
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_setInt__LII extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setInt",
            "Ljava/lang/reflect/Array;", "V", new String[]{"Ljava/lang/Object;", "I", "I"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_setInt__LII::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_reflect_Array_setInt__LII() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject array = (StaticObject) args[0];
        // args[1] is the index and args[2] the value; both are boxed as Integer, so swapping them
        // raises no cast error and would quietly change the meaning.
        int index = (Integer) args[1];
        int value = (Integer) args[2];
        EspressoContext context = getContext();
        Target_java_lang_reflect_Array.setInt(array, index, value, getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
