/*
 * Binds the guest method ClassLoader.registerNatives, which takes no arguments and returns void,
 * to the host registerNatives. invoke ignores args and, for the V return descriptor, hands back
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_ClassLoader_registerNatives__ extends JavaSubstitution {

    /**
     * An empty descriptor array means invoke has no args slots to read.
     */
    private static final Factory FACTORY = new Factory("registerNatives", "Ljava/lang/ClassLoader;", "V", new String[0], false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_ClassLoader_registerNatives__::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_ClassLoader_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // No context is fetched, since the host call takes no parameters.
        Target_java_lang_ClassLoader.registerNatives();
        return StaticObject.NULL;
    }
}
