/*
 * Binds the guest method TruffleFileSystem.rename0(File, File), which returns a boolean, to the
 * host rename0. FACTORY holds the guest name, the descriptors and a constructor reference, and
 * getFactory exposes it for the @Collect registration against LibJava. invoke reads the source and
 * then the destination from args in descriptor order. It forwards them with the context's
 * TruffleIO and the context itself.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_rename0__LL extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("rename0", "Ljava/io/TruffleFileSystem;", "Z", new String[]{"Ljava/io/File;", "Ljava/io/File;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_rename0__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_rename0__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Source and destination sit in args[0] and args[1] in the order of FACTORY's parameter
        // descriptors; both are StaticObject, so a swap would compile and rename the wrong way.
        StaticObject source = (StaticObject) args[0];
        StaticObject destination = (StaticObject) args[1];
        EspressoContext context = getContext();

        return Target_java_io_TruffleFileSystem.rename0(source, destination, context.getTruffleIO(), context);
    }
}
