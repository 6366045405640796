/*
 * Routes guest calls of Array.setBoolean(Object, int, boolean) to
 * Target_java_lang_reflect_Array.setBoolean. invoke casts three positional arguments and forwards
 * them with the language, the Meta and this substitution, then returns the guest null.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_setBoolean__LIZ extends JavaSubstitution {
    /**
     * The descriptor "V" marks a void method. The three parameter entries, Object, int and "Z" for
     * boolean, line up with args[0] to args[2] in invoke.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("setBoolean", "Ljava/lang/reflect/Array;",
                    "V", new String[]{
                                    "Ljava/lang/Object;",
                                    "I",
                                    "Z",
                    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_setBoolean__LIZ::new);

    public static final Factory getFactory() {return FACTORY; }

    public Target_java_lang_reflect_Array_setBoolean__LIZ() {super(FACTORY);}

    @Override
    public final JavaSubstitution split() {return FACTORY.create(); }

    @Override
    public final Object invoke(Object[] args) { 
    StaticObject array = (StaticObject) args[0];
    int index = (int) args[1];
    // The value is unboxed from a Boolean; any other boxed type in this slot throws
    // ClassCastException before the store happens.
    boolean value = (boolean) args[2];
    EspressoContext Espresso$Context = getContext();
    Target_java_lang_reflect_Array.setBoolean(array, index, value, getLanguage(), Espresso$Context.getMeta(), this);
    // invoke must return an Object, so this void target returns StaticObject.NULL after the store.
    return StaticObject.NULL;
    }
}
