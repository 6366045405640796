/*
 * Serves guest calls to Array.setDouble(Object, int, double) by forwarding them to the host method
 * Target_java_lang_reflect_Array.setDouble. The factory records the owner, the name and the "V"
 * return with an Object, int, double parameter list. invoke unboxes the arguments in that order
 * and delegates along with the language, the meta and this node.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_setDouble__LID extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setDouble",
            "Ljava/lang/reflect/Array;", "V", new String[]{"Ljava/lang/Object;", "I", "D"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_setDouble__LID::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    /**
     * Passing FACTORY to the superclass gives every instance built here the same descriptor data.
     */
    public Target_java_lang_reflect_Array_setDouble__LID() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject array = (StaticObject) args[0];
        int index = (Integer) args[1];
        // The unboxing cast needs a Double; a Float or a null in this slot throws before the store
        // is attempted.
        double value = (Double) args[2];
        EspressoContext context = getContext();
        Target_java_lang_reflect_Array.setDouble(array, index, value, getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
