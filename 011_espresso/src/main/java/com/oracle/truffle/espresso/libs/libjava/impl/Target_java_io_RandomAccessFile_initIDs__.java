/*
 * Binds the parameterless, void initIDs descriptor on java/io/RandomAccessFile to a substitution
 * that only calls Target_java_io_RandomAccessFile.initIDs and gives back StaticObject.NULL.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_RandomAccessFile_initIDs__ extends JavaSubstitution {

    /**
     * Empty parameter array and result V: invoke ignores args entirely.
     */
    private static final Factory FACTORY = new Factory("initIDs", "Ljava/io/RandomAccessFile;", "V", new String[]{}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_RandomAccessFile_initIDs__::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_RandomAccessFile_initIDs__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // split yields a new instance from the shared factory rather than reusing this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_java_io_RandomAccessFile.initIDs();
        return StaticObject.NULL;
    }
}
