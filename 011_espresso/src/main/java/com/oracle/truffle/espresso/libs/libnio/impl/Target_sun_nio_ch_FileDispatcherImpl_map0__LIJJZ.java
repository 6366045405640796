/*
 * Routes the guest map0(FileDescriptor, int, long, long, boolean) on sun.nio.ch.FileDispatcherImpl
 * to the host method and returns its long result boxed. invoke unpacks the five slots in
 * descriptor order as fd, prot, position, length and isSync. It forwards them without checks, so
 * any range rules on position or length are left to the host side.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_map0__LIJJZ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "map0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "J",
            new String[] {"Ljava/io/FileDescriptor;", "I", "J", "J", "Z",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_map0__LIJJZ::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_map0__LIJJZ(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        StaticObject fd = (StaticObject) args[0];
        // Slot 1 matches the "I" descriptor and must hold an Integer; the int and the two longs
        // after it are not interchangeable under these casts.
        int prot = (int) args[1];
        long position = (long) args[2];
        long length = (long) args[3];
        boolean isSync = (boolean) args[4];

        return Target_sun_nio_ch_FileDispatcherImpl.map0(fd, prot, position, length, isSync);
    }
}
