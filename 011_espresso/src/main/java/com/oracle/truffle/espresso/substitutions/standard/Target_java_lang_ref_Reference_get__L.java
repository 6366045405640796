/*
 * Routes guest calls of Reference.get to Target_java_lang_ref_Reference.get. The shared FACTORY
 * records the method's name, declaring class and JVM descriptors, and invoke unpacks the argument
 * array and forwards it with the context's Meta.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_java_lang_ref_Reference_get__L extends JavaSubstitution {
    /**
     * The parameter list begins with the Reference type itself, so in invoke args[0] is the
     * receiver and the list has one entry for a method that takes no declared arguments.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("get", "Ljava/lang/ref/Reference;",
                    "Ljava/lang/Object;", new String[]{
                                    "Ljava/lang/ref/Reference;",

                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_ref_Reference_get__L::new);


    public static final Factory getFactory() {return FACTORY; }

    public Target_java_lang_ref_Reference_get__L() {super(FACTORY);}

    @Override
    public final JavaSubstitution split() {return FACTORY.create(); }

    @Override
    public final Object invoke(Object[] args) { 
    StaticObject javaThis = (StaticObject) args[0];
    EspressoContext Espresso$Context = getContext();
    // Meta is read from the current context on every call; no field caches it.
    return  Target_java_lang_ref_Reference.get(javaThis, Espresso$Context.getMeta());
    }
}
