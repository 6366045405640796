/*
 * Unpacks a seek0 call on java/io/RandomAccessFile into the receiver and a long position. It hands
 * them with the context and its Truffle IO object to Target_java_io_RandomAccessFile.seek0, then
 * returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_RandomAccessFile_seek0__LJ extends JavaSubstitution {

    /**
     * The parameter descriptors are the receiver and J, so args carries a boxed Long in its second
     * slot.
     */
    private static final Factory FACTORY = new Factory("seek0", "Ljava/io/RandomAccessFile;", "V", new String[]{"Ljava/io/RandomAccessFile;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_RandomAccessFile_seek0__LJ::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_RandomAccessFile_seek0__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject thiz = (StaticObject) args[0];
        // The cast needs a Long; a boxed Integer there would throw ClassCastException rather than
        // widen.
        long pos = (long) args[1];
        final EspressoContext context = getContext();
        Target_java_io_RandomAccessFile.seek0(thiz, pos, context, context.getTruffleIO());
        return StaticObject.NULL;
    }
}
