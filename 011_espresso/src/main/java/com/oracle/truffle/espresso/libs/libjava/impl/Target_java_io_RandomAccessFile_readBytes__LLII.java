/*
 * Forwards a readBytes call to Target_java_io_RandomAccessFile.readBytes. It passes the receiver,
 * target byte array, offset and length together with the context and its Truffle IO object. The
 * int that call returns is handed back unchanged.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_RandomAccessFile_readBytes__LLII extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(Target_java_io_RandomAccessFile.Append0.INSTANCE.getMethodNames("readBytes"), Target_java_io_RandomAccessFile.Append0.INSTANCE.substitutionClassNames(), "I", new String[]{"Ljava/io/RandomAccessFile;", "[B", "I", "I"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_RandomAccessFile_readBytes__LLII::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_RandomAccessFile_readBytes__LLII() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Arguments are read by position in the order of the parameter array: receiver, array,
        // offset, length.
        StaticObject thiz = (StaticObject) args[0];
        StaticObject b = (StaticObject) args[1];
        int off = (int) args[2];
        int len = (int) args[3];
        final EspressoContext context = getContext();
        // The int result is returned boxed as it comes back, with no wrapping in a StaticObject.
        return Target_java_io_RandomAccessFile.readBytes(thiz, b, off, len, context, context.getTruffleIO());
    }
}
