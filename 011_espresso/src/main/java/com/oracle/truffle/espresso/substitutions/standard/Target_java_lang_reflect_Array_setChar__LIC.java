/*
 * Routes guest calls to the static Array.setChar(Object, int, char) to
 * Target_java_lang_reflect_Array.setChar. The static FACTORY carries the signature that identifies
 * the method. invoke recovers the array, the index and the char from the boxed argument array,
 * passes them on with the language, the meta and this instance, and reports the void outcome as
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
public final class Target_java_lang_reflect_Array_setChar__LIC extends JavaSubstitution {
    /**
     * "C" is the JVM descriptor for char, which is why args[2] is cast to Character below.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setChar",
            "Ljava/lang/reflect/Array;", "V", new String[]{"Ljava/lang/Object;", "I", "C"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_setChar__LIC::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_reflect_Array_setChar__LIC() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The order array, index, value follows the parameter descriptor list exactly, so
        // reordering either one breaks the call.
        StaticObject array = (StaticObject) args[0];
        int index = (Integer) args[1];
        char value = (Character) args[2];
        EspressoContext context = getContext();
        Target_java_lang_reflect_Array.setChar(array, index, value, getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
