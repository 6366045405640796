/*
 * Maps the native open0 of java.io.FileInputStream onto Target_java_io_FileInputStream.open0. The
 * method takes the stream and a String and returns void. Among these substitutions it is the only
 * one that passes the context's Meta along with its Truffle IO handle. The void result is reported
 * as the guest null object.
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
public final class Target_java_io_FileInputStream_open0__LL extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "open0",
            "Ljava/io/FileInputStream;",
            "V",
            new String[]{"Ljava/io/FileInputStream;", "Ljava/lang/String;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileInputStream_open0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileInputStream_open0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Slot 0 is the stream and slot 1 the path string, both guest objects. They are forwarded
        // in that order, matching the parameter descriptors.
        final StaticObject arg0 = (StaticObject) arguments[0];
        final StaticObject arg1 = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        Target_java_io_FileInputStream.open0(arg0, arg1, context.getMeta(), context.getTruffleIO());
        return StaticObject.NULL;
    }
}
