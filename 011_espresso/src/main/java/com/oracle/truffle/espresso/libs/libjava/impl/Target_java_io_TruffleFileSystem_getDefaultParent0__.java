/*
 * Wires the no-argument guest method getDefaultParent0 of java/io/TruffleFileSystem, which returns
 * a String, to Target_java_io_TruffleFileSystem.getDefaultParent0. FACTORY holds the method's
 * descriptors and is exposed through getFactory, the getter that the @Collect annotation names for
 * LibJava; invoke never reads its argument array and passes only the current EspressoContext.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_getDefaultParent0__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "getDefaultParent0",
                    "Ljava/io/TruffleFileSystem;",
                    "Ljava/lang/String;",
                    new String[] {},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getDefaultParent0__::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getDefaultParent0__() {
        super(FACTORY);
    }

    /**
     * Rather than returning this, split hands back a new instance from the shared factory.
     */
    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // Unlike the File-based bindings here, this one passes no TruffleIO, so the host method
        // receives only the context.
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getDefaultParent0(ctx);
    }
}
