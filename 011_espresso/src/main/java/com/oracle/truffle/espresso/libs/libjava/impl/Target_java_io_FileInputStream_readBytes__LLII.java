/*
 * Maps the native readBytes of java.io.FileInputStream onto
 * Target_java_io_FileInputStream.readBytes. The method takes the stream, a byte array and two
 * ints, and returns an int. The four guest arguments are unpacked by position and passed in the
 * same order, followed by the context's Truffle IO handle.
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
public final class Target_java_io_FileInputStream_readBytes__LLII extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "readBytes",
            "Ljava/io/FileInputStream;",
            "I",
            new String[]{"Ljava/io/FileInputStream;", "[B", "I", "I"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileInputStream_readBytes__LLII::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileInputStream_readBytes__LLII() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Slots follow the descriptor list: 0 is the stream, 1 the guest byte array, and 2 and 3
        // the two ints. For example, arguments {stream, buf, 0, 8} reach the helper as (stream,
        // buf, 0, 8) plus the IO handle. The int casts unbox Integers and throw on null.
        final StaticObject arg0 = (StaticObject) arguments[0];
        final StaticObject arg1 = (StaticObject) arguments[1];
        final int arg2 = (int) arguments[2];
        final int arg3 = (int) arguments[3];
        EspressoContext context = getContext();
        return Target_java_io_FileInputStream.readBytes(arg0, arg1, arg2, arg3, context.getTruffleIO());
    }
}
