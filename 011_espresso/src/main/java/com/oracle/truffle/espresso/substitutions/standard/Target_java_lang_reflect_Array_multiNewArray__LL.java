/*
 * Routes guest calls of Array.multiNewArray(Class, int[]) to
 * Target_java_lang_reflect_Array.multiNewArray. invoke passes the component class and the
 * dimensions, both as guest objects, together with the language and the Meta.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_multiNewArray__LL extends JavaSubstitution {
    /**
     * "[I" is the JVM descriptor for an int array. That is why dimensions is cast to StaticObject,
     * a guest array, and not to a host int[].
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("multiNewArray", "Ljava/lang/reflect/Array;",
                    "Ljava/lang/Object;", new String[]{
                                    "Ljava/lang/Class;",
                                    "[I",
                    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_multiNewArray__LL::new);

    public static final Factory getFactory() {return FACTORY; }

    public Target_java_lang_reflect_Array_multiNewArray__LL() {super(FACTORY);}

    @Override
    public final JavaSubstitution split() {return FACTORY.create(); }

    @Override
    public final Object invoke(Object[] args) { 
    StaticObject componentType = (StaticObject) args[0];
    // The dimensions array is forwarded without being read here. Its length and values, such as
    // {2, 3} for a 2 by 3 array, are interpreted by the callee.
    StaticObject dimensions = (StaticObject) args[1];
    EspressoContext Espresso$Context = getContext();
    return  Target_java_lang_reflect_Array.multiNewArray(componentType, dimensions, getLanguage(), Espresso$Context.getMeta());
    }
}
