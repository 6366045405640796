/*
 * Routes guest calls of Array.newArray(Class, int) to Target_java_lang_reflect_Array.newArray.
 * Only the Meta is passed with the component class and the length, and not the language.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_newArray__LI extends JavaSubstitution {
    /**
     * The parameters are a Class and an int, the length. The return descriptor is Object because
     * the created array is handed back as a reference.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("newArray", "Ljava/lang/reflect/Array;",
                    "Ljava/lang/Object;", new String[]{
                                    "Ljava/lang/Class;",
                                    "I",
                    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_newArray__LI::new);

    public static final Factory getFactory() {return FACTORY; }

    public Target_java_lang_reflect_Array_newArray__LI() {super(FACTORY);}

    @Override
    public final JavaSubstitution split() {return FACTORY.create(); }

    @Override
    public final Object invoke(Object[] args) { 
    StaticObject componentType = (StaticObject) args[0];
    // The length is unboxed and not checked here, so a negative value such as -1 reaches newArray
    // unchanged.
    int length = (int) args[1];
    EspressoContext Espresso$Context = getContext();
    return  Target_java_lang_reflect_Array.newArray(componentType, length, Espresso$Context.getMeta());
    }
}
