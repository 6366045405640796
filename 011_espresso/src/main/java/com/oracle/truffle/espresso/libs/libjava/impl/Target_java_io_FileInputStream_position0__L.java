/*
 * Maps the native position0 of java.io.FileInputStream, which returns a long, onto
 * Target_java_io_FileInputStream.position0. It forwards the stream object and the Truffle IO
 * handle of the context current when invoke runs. The flag after the descriptors is true, as in
 * the other entries whose parameter list starts with FileInputStream or FileDescriptor.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@SuppressWarnings("unused")
@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_FileInputStream_position0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "position0",
            "Ljava/io/FileInputStream;",
            "J",
            new String[]{"Ljava/io/FileInputStream;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileInputStream_position0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileInputStream_position0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        // The context is looked up on each invocation rather than kept in a field, so the instance
        // holds no context of its own.
        EspressoContext context = getContext();
        return Target_java_io_FileInputStream.position0(arg0, context.getTruffleIO());
    }
}
