/*
 * Routes the guest force0(FileDescriptor, boolean) on sun.nio.ch.FileDispatcherImpl, which returns
 * an int ("I"), to the host method. invoke unboxes the flag from slot 1 and returns the host's int
 * result boxed as an Integer.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_force0__LZ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "force0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "I",
            new String[] {"Ljava/io/FileDescriptor;", "Z",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_force0__LZ::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_force0__LZ(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        StaticObject fd = (StaticObject) args[0];
        // The "Z" descriptor means slot 1 must hold a Boolean; unboxing throws
        // NullPointerException if null is passed there.
        boolean metaData = (boolean) args[1];

        return Target_sun_nio_ch_FileDispatcherImpl.force0(fd, metaData);
    }
}
