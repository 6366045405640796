/*
 * Binds normalize0(String) of java/io/TruffleFileSystem, which returns a String, to
 * Target_java_io_TruffleFileSystem.normalize0. FACTORY holds the descriptors, and LibJava finds it
 * through the getFactory getter named in @Collect.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_normalize0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "normalize0",
                    "Ljava/io/TruffleFileSystem;",
                    "Ljava/lang/String;",
                    new String[] {"Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_normalize0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    /**
     * The public no-argument constructor ties every instance to the one static FACTORY.
     */
    public Target_java_io_TruffleFileSystem_normalize0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // Unlike the File-based bindings here, normalize0 gets no TruffleIO; only the guest String
        // object and the context are passed.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.normalize0(arg0, ctx);
    }
}
