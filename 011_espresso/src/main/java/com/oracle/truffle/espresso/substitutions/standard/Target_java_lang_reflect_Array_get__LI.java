/*
 * Routes guest calls of the generic Array.get(Object, int) to Target_java_lang_reflect_Array.get.
 * Unlike the typed getters in this package, it passes the array, the index, the language and the
 * Meta, but not this substitution.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_reflect_Array_get__LI extends JavaSubstitution {
    /**
     * The return descriptor is Object, not a primitive, so the callee's result is returned as a
     * reference.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("get", "Ljava/lang/reflect/Array;",
                    "Ljava/lang/Object;", new String[]{
                                    "Ljava/lang/Object;",
                                    "I",
                    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_reflect_Array_get__LI::new);

    public static final Factory getFactory() {return FACTORY; }

    public Target_java_lang_reflect_Array_get__LI() {super(FACTORY);}

    @Override
    public final JavaSubstitution split() {return FACTORY.create(); }

    @Override
    public final Object invoke(Object[] args) { 
    StaticObject array = (StaticObject) args[0];
    // The index is unboxed from an Integer and forwarded without a bounds check.
    int index = (int) args[1];
    EspressoContext Espresso$Context = getContext();
    // The result goes back to the guest exactly as the callee returns it.
    return  Target_java_lang_reflect_Array.get(array, index, getLanguage(), Espresso$Context.getMeta());
    }
}
