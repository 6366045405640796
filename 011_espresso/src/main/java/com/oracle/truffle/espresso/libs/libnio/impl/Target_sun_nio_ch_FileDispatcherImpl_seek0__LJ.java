/*
 * Routes the guest seek0(FileDescriptor, long), which returns a long, on
 * sun.nio.ch.FileDispatcherImpl to the host method. invoke reads the descriptor and offset from
 * slots 0 and 1. It returns the host result boxed as a Long, so callers get an Object rather than
 * a primitive.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_seek0__LJ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "seek0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "J",
            new String[] {"Ljava/io/FileDescriptor;", "J",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_seek0__LJ::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_seek0__LJ(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        StaticObject fd = (StaticObject) args[0];
        // The offset goes to the host call unchanged, negative values included, because invoke
        // does no range check.
        long offset = (long) args[1];

        return Target_sun_nio_ch_FileDispatcherImpl.seek0(fd, offset);
    }
}
