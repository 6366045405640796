/*
 * Maps the native no-argument initIDs of java.io.FileInputStream onto
 * Target_java_io_FileInputStream.initIDs. FACTORY holds the empty parameter list and void return,
 * and getFactory exposes it for the LibJava collection.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@SuppressWarnings("unused")
@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_FileInputStream_initIDs__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "initIDs",
            "Ljava/io/FileInputStream;",
            "V",
            new String[0],
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileInputStream_initIDs__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileInputStream_initIDs__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Nothing from the argument array is read. The guest null object is returned because
        // invoke must yield an Object even though the Java method is void.
        Target_java_io_FileInputStream.initIDs();
        return StaticObject.NULL;
    }
}
