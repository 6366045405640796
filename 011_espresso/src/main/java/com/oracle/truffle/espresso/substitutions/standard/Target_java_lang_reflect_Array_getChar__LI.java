/*
 * Routes guest calls of Array.getChar(Object, int) to Target_java_lang_reflect_Array.getChar,
 * passing the cast array and index plus the language, the Meta and this substitution.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_getChar__LI extends JavaSubstitution {
    /**
     * "C" is the JVM descriptor for char. The last constructor argument, a constructor reference,
     * is how the factory makes instances of this class.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("getChar", "Ljava/lang/reflect/Array;",
                    "C", new String[]{
                                    "Ljava/lang/Object;",
                                    "I",
                    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_getChar__LI::new);

    public static final Factory getFactory() {return FACTORY; }

    public Target_java_lang_reflect_Array_getChar__LI() {super(FACTORY);}

    /**
     * split asks FACTORY for another instance rather than returning this, so the copy does not
     * share this object.
     */
    @Override
    public final JavaSubstitution split() {return FACTORY.create(); }

    @Override
    public final Object invoke(Object[] args) { 
    StaticObject array = (StaticObject) args[0];
    int index = (int) args[1];
    EspressoContext Espresso$Context = getContext();
    // The callee's result is returned as is.
    return  Target_java_lang_reflect_Array.getChar(array, index, getLanguage(), Espresso$Context.getMeta(), this);
    }
}
