/*
 * Maps the native available0 of java.io.FileInputStream, which returns an int, onto
 * Target_java_io_FileInputStream.available0. The stream object heads the parameter list. The flag
 * after the descriptors is true, matching the other entries whose parameters begin with the
 * declaring class.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@SuppressWarnings("unused")
@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_FileInputStream_available0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "available0",
            "Ljava/io/FileInputStream;",
            "I",
            new String[]{"Ljava/io/FileInputStream;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileInputStream_available0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileInputStream_available0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Only the stream is forwarded. Unlike read0 or length0, no context or Truffle IO handle
        // is fetched for this call.
        final StaticObject arg0 = (StaticObject) arguments[0];
        return Target_java_io_FileInputStream.available0(arg0);
    }
}
