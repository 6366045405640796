/*
 * Binds isInvalid0(File), a boolean-returning method of java/io/TruffleFileSystem, to
 * Target_java_io_TruffleFileSystem.isInvalid0. A single static FACTORY serves the no-argument
 * constructor, split and getFactory, and @Collect points LibJava at that getter. invoke forwards
 * the File object together with the context's TruffleIO and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_isInvalid0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "isInvalid0",
                    "Ljava/io/TruffleFileSystem;",
                    "Z",
                    new String[] {"Ljava/io/File;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_isInvalid0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_isInvalid0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // This must stay in step with FACTORY's parameter list, which has one element, read here
        // from index 0 as a StaticObject.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.isInvalid0(arg0, ctx.getTruffleIO(), ctx);
    }
}
