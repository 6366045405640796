/*
 * Maps the native getAppend of java.io.FileDescriptor onto
 * Target_java_io_FileDescriptor.getAppend. It takes an int and returns a boolean (descriptor Z).
 * No context is fetched and the int is passed through alone. Like the other entries whose
 * parameters do not begin with the declaring class, the flag is false.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@SuppressWarnings("unused")
@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_FileDescriptor_getAppend__I extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "getAppend",
            "Ljava/io/FileDescriptor;",
            "Z",
            new String[]{"I"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileDescriptor_getAppend__I::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileDescriptor_getAppend__I() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The cast unboxes an Integer. A null or differently boxed argument throws instead of
        // being converted.
        final int arg0 = (int) arguments[0];
        return Target_java_io_FileDescriptor.getAppend(arg0);
    }
}
