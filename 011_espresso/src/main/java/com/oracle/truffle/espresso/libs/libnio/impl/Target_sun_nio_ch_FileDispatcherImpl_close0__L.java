/*
 * Routes the guest native close0(FileDescriptor) of sun.nio.ch.FileDispatcherImpl to the host
 * method of the same name. invoke takes the descriptor object from the first argument slot, which
 * matches the single "Ljava/io/FileDescriptor;" entry in the parameter array. Because the method
 * is void ("V"), it returns StaticObject.NULL as its result.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_close0__L extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "close0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "V",
            new String[] {"Ljava/io/FileDescriptor;",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_close0__L::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_close0__L(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        // The cast throws ClassCastException if slot 0 holds anything other than a StaticObject or
        // null.
        StaticObject fd = (StaticObject) args[0];

        Target_sun_nio_ch_FileDispatcherImpl.close0(fd);
        return StaticObject.NULL;
    }
}
