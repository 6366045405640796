/*
 * Unpacks an open0 call on java/io/RandomAccessFile into receiver, file name string and int mode.
 * It forwards them with the context and its Truffle IO object to
 * Target_java_io_RandomAccessFile.open0 and returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_RandomAccessFile_open0__LLI extends JavaSubstitution {

    /**
     * The parameter descriptors are receiver, String and int, read by invoke from args[0] to
     * args[2] in that order.
     */
    private static final Factory FACTORY = new Factory("open0", "Ljava/io/RandomAccessFile;", "V", new String[]{"Ljava/io/RandomAccessFile;", "Ljava/lang/String;", "I"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_RandomAccessFile_open0__LLI::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_RandomAccessFile_open0__LLI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject thiz = (StaticObject) args[0];
        StaticObject fileName = (StaticObject) args[1];
        // Unboxing fails with ClassCastException if args[2] is not an Integer.
        int mode = (int) args[2];
        final EspressoContext context = getContext();
        // The same context object is passed both directly and as the source of the Truffle IO
        // object.
        Target_java_io_RandomAccessFile.open0(thiz, fileName, mode, context, context.getTruffleIO());
        return StaticObject.NULL;
    }
}
