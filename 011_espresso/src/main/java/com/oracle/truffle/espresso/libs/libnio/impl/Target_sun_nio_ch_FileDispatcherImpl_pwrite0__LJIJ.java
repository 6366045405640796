/*
 * Routes the guest pwrite0(FileDescriptor, long, int, long) on sun.nio.ch.FileDispatcherImpl to
 * the host method and returns its int result boxed. It has the same descriptor shape as pread0 (L
 * J I J), so the unpacking mirrors that class slot for slot; only the host method it calls
 * differs.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_pwrite0__LJIJ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "pwrite0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "I",
            new String[] {"Ljava/io/FileDescriptor;", "J", "I", "J",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_pwrite0__LJIJ::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_pwrite0__LJIJ(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        StaticObject fd = (StaticObject) args[0];
        long address = (long) args[1];
        int len = (int) args[2];
        // The position comes last, in slot 3, after the int len; reading it from slot 2 would fail
        // the cast, since slot 2 holds an Integer.
        long position = (long) args[3];

        return Target_sun_nio_ch_FileDispatcherImpl.pwrite0(fd, address, len, position);
    }
}
