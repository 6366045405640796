/*
 * Binds the guest method ClassLoader.findBootstrapClass(String), which returns a Class, to the
 * host implementation. The host method receives only the name and the context, with no TruffleIO
 * and no language.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_ClassLoader_findBootstrapClass__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("findBootstrapClass", "Ljava/lang/ClassLoader;", "Ljava/lang/Class;", new String[]{"Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_ClassLoader_findBootstrapClass__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_ClassLoader_findBootstrapClass__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // split builds a new instance through the shared FACTORY instead of copying this one.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The class name arrives in args[0] as a guest String object, per the single
        // Ljava/lang/String; descriptor.
        StaticObject name = (StaticObject) args[0];
        EspressoContext context = getContext();

        return Target_java_lang_ClassLoader.findBootstrapClass(name, context);
    }
}
