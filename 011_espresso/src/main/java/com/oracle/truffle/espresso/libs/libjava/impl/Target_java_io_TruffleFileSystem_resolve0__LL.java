/*
 * Binds the two-String overload of the guest method TruffleFileSystem.resolve0, which returns a
 * String, to the host resolve0(parent, child, context). The two Ljava/lang/String; descriptors in
 * FACTORY keep this binding apart from the single-File overload that has the same guest name.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_resolve0__LL extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("resolve0", "Ljava/io/TruffleFileSystem;", "Ljava/lang/String;", new String[]{"Ljava/lang/String;", "Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 4, null, Target_java_io_TruffleFileSystem_resolve0__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_resolve0__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject parent = (StaticObject) args[0];
        // parent comes from args[0] and child from args[1]; both are StaticObject, so only the
        // descriptor order keeps them apart.
        StaticObject child = (StaticObject) args[1];
        EspressoContext context = getContext();

        // Unlike the File overload, this call passes no TruffleIO, only the two path strings and
        // the context.
        return Target_java_io_TruffleFileSystem.resolve0(parent, child, context);
    }
}
