/*
 * Connects list0(File) of java/io/TruffleFileSystem to Target_java_io_TruffleFileSystem.list0; the
 * return descriptor "[Ljava/lang/String;" is a String array. FACTORY records this signature and
 * getFactory hands it to LibJava as @Collect specifies. invoke forwards the File object with the
 * context's TruffleIO and the context, and returns whatever the host method produces as an Object.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_list0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "list0",
                    "Ljava/io/TruffleFileSystem;",
                    "[Ljava/lang/String;",
                    new String[] {"Ljava/io/File;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_list0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_list0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // Only one argument is read, and its cast to StaticObject fails with ClassCastException
        // for any other value.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.list0(arg0, ctx.getTruffleIO(), ctx);
    }
}
