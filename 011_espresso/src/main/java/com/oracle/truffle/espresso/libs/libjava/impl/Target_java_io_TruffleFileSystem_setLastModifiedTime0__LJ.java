/*
 * Binds the guest method TruffleFileSystem.setLastModifiedTime0(File, long), which returns a
 * boolean, to the host implementation. invoke takes the file and the time from args in descriptor
 * order and forwards them with the context's TruffleIO and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_setLastModifiedTime0__LJ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("setLastModifiedTime0", "Ljava/io/TruffleFileSystem;", "Z", new String[]{"Ljava/io/File;", "J"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_setLastModifiedTime0__LJ::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_setLastModifiedTime0__LJ() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject file = (StaticObject) args[0];
        // The J descriptor makes args[1] a boxed long; the (long) cast unboxes it and throws
        // ClassCastException if the value was boxed as another type, such as Integer.
        long time = (long) args[1];
        EspressoContext context = getContext();

        return Target_java_io_TruffleFileSystem.setLastModifiedTime0(file, time, context.getTruffleIO(), context);
    }
}
