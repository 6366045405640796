/*
 * Supplies the host side of hashCode0(File), an int-returning guest method on
 * java/io/TruffleFileSystem, by delegating to Target_java_io_TruffleFileSystem.hashCode0.
 * Registration goes through @Collect, which names getFactory as the getter for the static FACTORY.
 * Each call to invoke reads the context afresh and passes its TruffleIO along with the File
 * object.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_hashCode0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "hashCode0",
                    "Ljava/io/TruffleFileSystem;",
                    "I",
                    new String[] {"Ljava/io/File;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_hashCode0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_hashCode0__L() {
        super(FACTORY);
    }

    /**
     * Splitting yields a separate instance from the same factory, so the copies share only the
     * static description.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.hashCode0(arg0, ctx.getTruffleIO(), ctx);
    }
}
