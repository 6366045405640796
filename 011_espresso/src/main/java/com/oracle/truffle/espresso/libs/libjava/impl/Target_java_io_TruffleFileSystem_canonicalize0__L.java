/*
 * Maps canonicalize0 on java/io/TruffleFileSystem, which takes a String and returns a String, onto
 * Target_java_io_TruffleFileSystem.canonicalize0. The guest path object is forwarded together with
 * the context's Truffle IO object and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_canonicalize0__L extends JavaSubstitution {

    /**
     * The parameter array has one String entry and no receiver, so invoke reads the path from
     * args[0].
     */
    private static final Factory FACTORY = new Factory("canonicalize0", "Ljava/io/TruffleFileSystem;", "Ljava/lang/String;", new String[]{"Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_canonicalize0__L::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_canonicalize0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject javaPath = (StaticObject) args[0];
        final EspressoContext context = getContext();
        // The StaticObject from canonicalize0 is returned directly as the guest String result.
        return Target_java_io_TruffleFileSystem.canonicalize0(javaPath, context.getTruffleIO(), context);
    }
}
