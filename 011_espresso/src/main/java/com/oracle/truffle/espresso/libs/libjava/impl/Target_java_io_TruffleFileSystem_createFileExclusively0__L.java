/*
 * Maps createFileExclusively0 on java/io/TruffleFileSystem, which takes a String path and returns
 * a boolean, onto Target_java_io_TruffleFileSystem.createFileExclusively0. The context's Truffle
 * IO object and the context are passed as well.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_createFileExclusively0__L extends JavaSubstitution {

    /**
     * This descriptor takes a String rather than a File, so args[0] holds a guest string object.
     */
    private static final Factory FACTORY = new Factory("createFileExclusively0", "Ljava/io/TruffleFileSystem;", "Z", new String[]{"Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_createFileExclusively0__L::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_createFileExclusively0__L() {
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
        // The boolean returned by createFileExclusively0 is handed back unchanged.
        return Target_java_io_TruffleFileSystem.createFileExclusively0(javaPath, context.getTruffleIO(), context);
    }
}
