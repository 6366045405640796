/*
 * Binds the guest method TruffleFileSystem.setReadOnly0(File), which returns a boolean, to the
 * host implementation; invoke forwards the single File with the context's TruffleIO and the
 * context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_setReadOnly0__L extends JavaSubstitution {

    /**
     * The descriptor list holds a single File, matching the one args slot that invoke reads.
     */
    private static final Factory FACTORY = new Factory("setReadOnly0", "Ljava/io/TruffleFileSystem;", "Z", new String[]{"Ljava/io/File;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_setReadOnly0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_setReadOnly0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject file = (StaticObject) args[0];
        // The context is looked up on each call rather than stored in a field.
        EspressoContext context = getContext();

        return Target_java_io_TruffleFileSystem.setReadOnly0(file, context.getTruffleIO(), context);
    }
}
