/*
 * Maps checkAccess0 on java/io/TruffleFileSystem, which takes a File and an int and returns a
 * boolean, onto Target_java_io_TruffleFileSystem.checkAccess0. The context's Truffle IO object and
 * the context are passed along with the two arguments.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_checkAccess0__LI extends JavaSubstitution {

    /**
     * The parameter descriptors are File then int, the order invoke reads them from args.
     */
    private static final Factory FACTORY = new Factory("checkAccess0", "Ljava/io/TruffleFileSystem;", "Z", new String[]{"Ljava/io/File;", "I"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_checkAccess0__LI::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_checkAccess0__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject f = (StaticObject) args[0];
        int access = (int) args[1];
        final EspressoContext context = getContext();
        // The boolean from checkAccess0 is returned boxed, matching the Z result descriptor.
        return Target_java_io_TruffleFileSystem.checkAccess0(f, access, context.getTruffleIO(), context);
    }
}
