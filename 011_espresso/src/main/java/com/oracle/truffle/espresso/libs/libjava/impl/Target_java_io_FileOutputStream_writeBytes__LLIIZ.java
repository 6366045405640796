/*
 * Turns the boxed argument array of a writeBytes call on java/io/FileOutputStream into typed
 * values. It forwards them to Target_java_io_FileOutputStream.writeBytes along with the language,
 * the context's Truffle IO object and the context itself. Because the descriptor's result is V,
 * invoke returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_FileOutputStream_writeBytes__LLIIZ extends JavaSubstitution {

    /**
     * The parameter array lists the receiver, byte array, offset, length and append flag, which is
     * exactly the order invoke reads args in.
     */
    private static final Factory FACTORY = new Factory("writeBytes", "Ljava/io/FileOutputStream;", "V", new String[]{"Ljava/io/FileOutputStream;", "[B", "I", "I", "Z"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_FileOutputStream_writeBytes__LLIIZ::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileOutputStream_writeBytes__LLIIZ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Each cast unboxes by position, so an argument of the wrong type throws
        // ClassCastException before any write starts.
        StaticObject thiz = (StaticObject) args[0];
        StaticObject b = (StaticObject) args[1];
        int off = (int) args[2];
        int len = (int) args[3];
        boolean append = (boolean) args[4];
        // The context is read once and used both for its Truffle IO object and as a direct
        // argument.
        final EspressoContext context = getContext();
        Target_java_io_FileOutputStream.writeBytes(thiz, b, off, len, append, getLanguage(), context.getTruffleIO(), context);
        return StaticObject.NULL;
    }
}
