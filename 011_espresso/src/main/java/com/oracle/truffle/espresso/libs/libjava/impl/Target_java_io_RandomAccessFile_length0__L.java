/*
 * Routes length0 on java/io/RandomAccessFile to Target_java_io_RandomAccessFile.length0, passing
 * the receiver and the context's Truffle IO object. The resulting long goes straight back to the
 * caller.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_RandomAccessFile_length0__L extends JavaSubstitution {

    /**
     * The parameter array holds only the receiver, and the result descriptor is J, a long.
     */
    private static final Factory FACTORY = new Factory("length0", "Ljava/io/RandomAccessFile;", "J", new String[]{"Ljava/io/RandomAccessFile;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_RandomAccessFile_length0__L::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_RandomAccessFile_length0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] is the receiver, matching the single entry in the descriptor's parameter array.
        StaticObject thiz = (StaticObject) args[0];
        final EspressoContext context = getContext();
        // The long from length0 is returned as is, with no StaticObject wrapping.
        return Target_java_io_RandomAccessFile.length0(thiz, context.getTruffleIO());
    }
}
