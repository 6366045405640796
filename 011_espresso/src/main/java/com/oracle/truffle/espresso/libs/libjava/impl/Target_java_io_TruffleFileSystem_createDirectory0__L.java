/*
 * Maps createDirectory0 on java/io/TruffleFileSystem, which takes a File and returns a boolean,
 * onto Target_java_io_TruffleFileSystem.createDirectory0. The context's Truffle IO object and the
 * context are supplied with it.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_createDirectory0__L extends JavaSubstitution {

    /**
     * The single File parameter is read from args[0], and the result descriptor Z means a boolean
     * comes back.
     */
    private static final Factory FACTORY = new Factory("createDirectory0", "Ljava/io/TruffleFileSystem;", "Z", new String[]{"Ljava/io/File;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_createDirectory0__L::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_createDirectory0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject f = (StaticObject) args[0];
        final EspressoContext context = getContext();
        // The boolean from createDirectory0 is passed back as the call's result.
        return Target_java_io_TruffleFileSystem.createDirectory0(f, context.getTruffleIO(), context);
    }
}
