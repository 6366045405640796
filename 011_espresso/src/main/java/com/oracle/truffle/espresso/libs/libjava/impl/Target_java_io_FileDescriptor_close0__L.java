/*
 * Routes the native close0 of java.io.FileDescriptor to Target_java_io_FileDescriptor.close0,
 * handing it the descriptor object and the context's Truffle IO handle. The parameter list names
 * FileDescriptor itself as its first entry. The flag after the descriptors is true here, as in the
 * other entries whose parameters begin with the declaring class.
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
public final class Target_java_io_FileDescriptor_close0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
            "close0",
            "Ljava/io/FileDescriptor;",
            "V",
            new String[]{"Ljava/io/FileDescriptor;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_java_io_FileDescriptor_close0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileDescriptor_close0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // arguments[0] is the FileDescriptor. The cast throws ClassCastException if the caller
        // passes anything other than a StaticObject.
        final StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        Target_java_io_FileDescriptor.close0(arg0, context.getTruffleIO());
        // The descriptor's return type is V, so invoke returns the guest null object, because it
        // must produce some Object.
        return StaticObject.NULL;
    }
}
