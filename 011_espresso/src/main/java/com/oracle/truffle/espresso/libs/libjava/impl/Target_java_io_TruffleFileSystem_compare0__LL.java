/*
 * Maps compare0 on java/io/TruffleFileSystem, which takes two File objects and returns an int,
 * onto Target_java_io_TruffleFileSystem.compare0. Both guest objects are passed in argument order
 * along with the Truffle IO object and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_compare0__LL extends JavaSubstitution {

    /**
     * Two File parameters are listed, so args[0] is the first file and args[1] the second.
     */
    private static final Factory FACTORY = new Factory("compare0", "Ljava/io/TruffleFileSystem;", "I", new String[]{"Ljava/io/File;", "Ljava/io/File;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_compare0__LL::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_compare0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject f1 = (StaticObject) args[0];
        StaticObject f2 = (StaticObject) args[1];
        final EspressoContext context = getContext();
        // Argument order is kept as given, and the int result of compare0 goes back unchanged.
        return Target_java_io_TruffleFileSystem.compare0(f1, f2, context.getTruffleIO(), context);
    }
}
