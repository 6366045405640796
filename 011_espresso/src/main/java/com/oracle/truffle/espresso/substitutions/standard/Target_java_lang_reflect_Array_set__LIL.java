/*
 * Implements guest calls to the reference-valued Array.set(Object, int, Object) by delegating to
 * Target_java_lang_reflect_Array.set. Unlike the primitive setters, the value stays a StaticObject
 * and is passed as it is. The call passes only the language and the meta after the three
 * arguments, with no node. The void result comes back as StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_set__LIL extends JavaSubstitution {
    /**
     * Both the array parameter and the value parameter are "Ljava/lang/Object;", so the two are
     * told apart only by their position.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("set",
            "Ljava/lang/reflect/Array;", "V", new String[]{"Ljava/lang/Object;", "I", "Ljava/lang/Object;"}, false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_set__LIL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_reflect_Array_set__LIL() {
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
        // The value is cast to StaticObject rather than unboxed; any wrapper conversion for
        // primitive element arrays is left to the target method.
        StaticObject value = (StaticObject) args[2];
        EspressoContext context = getContext();
        Target_java_lang_reflect_Array.set(array, index, value, getLanguage(), context.getMeta());
        return StaticObject.NULL;
    }
}
