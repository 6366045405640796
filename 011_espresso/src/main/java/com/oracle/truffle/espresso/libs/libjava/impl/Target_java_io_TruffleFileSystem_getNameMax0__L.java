/*
 * Binds getNameMax0 of java/io/TruffleFileSystem, which takes a String rather than a File and
 * returns an int, to its host counterpart. FACTORY describes the signature and is published to
 * LibJava through the getFactory getter named in @Collect. invoke casts the one argument to
 * StaticObject and calls Target_java_io_TruffleFileSystem.getNameMax0 with the context's TruffleIO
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
public final class Target_java_io_TruffleFileSystem_getNameMax0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "getNameMax0",
                    "Ljava/io/TruffleFileSystem;",
                    "I",
                    new String[] {"Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getNameMax0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getNameMax0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // A guest String is still a StaticObject at this point, and it is handed to the host
        // method as is, with no conversion.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getNameMax0(arg0, ctx.getTruffleIO(), ctx);
    }
}
