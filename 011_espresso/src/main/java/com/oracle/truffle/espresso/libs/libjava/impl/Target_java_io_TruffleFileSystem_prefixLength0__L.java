/*
 * Binds the guest method TruffleFileSystem.prefixLength0(String), which returns an int, to a host
 * implementation. FACTORY describes the guest signature and builds instances. invoke unpacks the
 * single path argument and forwards it with the current context and the context's TruffleIO.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_prefixLength0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("prefixLength0", "Ljava/io/TruffleFileSystem;", "I", new String[]{"Ljava/lang/String;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_TruffleFileSystem_prefixLength0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_prefixLength0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // Each split yields a fresh instance built through the same shared FACTORY rather than a
        // copy of this one.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] holds the path as a guest String object, matching the single Ljava/lang/String;
        // descriptor in FACTORY.
        StaticObject path = (StaticObject) args[0];
        EspressoContext context = getContext();

        // Here the context is passed before its TruffleIO, the reverse of the order used by the
        // rename0 and set* bindings.
        return Target_java_io_TruffleFileSystem.prefixLength0(path, context, context.getTruffleIO());
    }
}
