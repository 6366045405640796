/*
 * Binds the guest method ClassLoader.findLoadedClass0, which returns a Class, to the host
 * implementation, forwarding a loader and a name with the context. Its FACTORY is the only one in
 * this set whose fifth argument is true; that slot is false in every other binding.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_ClassLoader_findLoadedClass0__LL extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("findLoadedClass0", "Ljava/lang/ClassLoader;", "Ljava/lang/Class;", new String[]{"Ljava/lang/ClassLoader;", "Ljava/lang/String;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_ClassLoader_findLoadedClass0__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_ClassLoader_findLoadedClass0__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The loader comes from args[0] and the name from args[1], matching the two descriptors in
        // FACTORY.
        StaticObject loader = (StaticObject) args[0];
        StaticObject name = (StaticObject) args[1];
        EspressoContext context = getContext();

        return Target_java_lang_ClassLoader.findLoadedClass0(loader, name, context);
    }
}
