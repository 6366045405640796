/*
 * Binds the guest method TruffleFileSystem.setPermission0(File, int, boolean, boolean), which
 * returns a boolean, to the host implementation. invoke unpacks the four arguments by position,
 * unboxing the int and the two booleans. It forwards them unchanged with the context's TruffleIO
 * and the context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_setPermission0__LIZZ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("setPermission0", "Ljava/io/TruffleFileSystem;", "Z", new String[]{"Ljava/io/File;", "I", "Z", "Z"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_setPermission0__LIZZ::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_setPermission0__LIZZ() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject file = (StaticObject) args[0];
        // args[1] to args[3] follow the I, Z, Z descriptors; enable and ownerOnly are both
        // boolean, so swapping their positions would compile yet pass each flag to the wrong
        // parameter.
        int access = (int) args[1];
        boolean enable = (boolean) args[2];
        boolean ownerOnly = (boolean) args[3];
        EspressoContext context = getContext();

        return Target_java_io_TruffleFileSystem.setPermission0(file, access, enable, ownerOnly, context.getTruffleIO(), context);
    }
}
