/*
 * Routes the guest call getLength0(File) on java/io/TruffleFileSystem, which yields a long, to
 * Target_java_io_TruffleFileSystem.getLength0. The class is a thin adapter. FACTORY records the
 * signature, getFactory must keep the name that @Collect cites so LibJava can find it, and invoke
 * supplies the TruffleIO and EspressoContext taken from getContext at call time.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_getLength0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "getLength0",
                    "Ljava/io/TruffleFileSystem;",
                    "J",
                    new String[] {"Ljava/io/File;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getLength0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getLength0__L() {
        super(FACTORY);
    }

    /**
     * Returns a fresh substitution built by FACTORY.create instead of sharing this instance.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getLength0(arg0, ctx.getTruffleIO(), ctx);
    }
}
