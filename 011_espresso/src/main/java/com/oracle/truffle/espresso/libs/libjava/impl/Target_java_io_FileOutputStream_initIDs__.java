/*
 * Binds the parameterless, void initIDs descriptor on java/io/FileOutputStream to a substitution
 * whose invoke calls Target_java_io_FileOutputStream.initIDs and then returns StaticObject.NULL as
 * the void result.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_FileOutputStream_initIDs__ extends JavaSubstitution {

    /**
     * A single static descriptor is shared by every instance: the constructor hands it to the
     * superclass, and split asks it for more instances.
     */
    private static final Factory FACTORY = new Factory("initIDs", "Ljava/io/FileOutputStream;", "V", new String[]{}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_io_FileOutputStream_initIDs__::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_FileOutputStream_initIDs__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Builds a fresh object through the factory instead of returning this.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_java_io_FileOutputStream.initIDs();
        return StaticObject.NULL;
    }
}
