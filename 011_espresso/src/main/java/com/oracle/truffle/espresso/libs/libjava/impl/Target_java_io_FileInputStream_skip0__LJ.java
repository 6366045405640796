/*
 * Maps the native skip0 of java.io.FileInputStream onto Target_java_io_FileInputStream.skip0. The
 * method takes the stream and a long and returns a long. Like available0, it passes no context or
 * Truffle IO handle, only the two unpacked arguments.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@SuppressWarnings("unused")
@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_FileInputStream_skip0__LJ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "skip0",
            "Ljava/io/FileInputStream;",
            "J",
            new String[]{"Ljava/io/FileInputStream;", "J"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileInputStream_skip0__LJ::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileInputStream_skip0__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        // Slot 1 must hold a boxed Long. An Integer there throws ClassCastException instead of
        // widening, because the cast unboxes rather than converts.
        final long arg1 = (long) arguments[1];
        return Target_java_io_FileInputStream.skip0(arg0, arg1);
    }
}
