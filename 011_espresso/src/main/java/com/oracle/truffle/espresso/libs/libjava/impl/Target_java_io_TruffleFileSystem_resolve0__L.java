/*
 * Binds the one-argument guest method TruffleFileSystem.resolve0(File), which returns a String, to
 * a host resolve0 that also takes the context's TruffleIO and the context. Its FACTORY passes
 * (byte) 4 rather than 0 as its seventh argument, unlike the rename0 and set* bindings.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_resolve0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("resolve0", "Ljava/io/TruffleFileSystem;", "Ljava/lang/String;", new String[]{"Ljava/io/File;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 4, null, Target_java_io_TruffleFileSystem_resolve0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_resolve0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // The lone File argument is taken from args[0]; the overload with two String arguments has
        // its own binding class.
        StaticObject file = (StaticObject) args[0];
        EspressoContext context = getContext();

        return Target_java_io_TruffleFileSystem.resolve0(file, context.getTruffleIO(), context);
    }
}
