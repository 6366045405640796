/*
 * Routes the guest pread0(FileDescriptor, long, int, long) on sun.nio.ch.FileDispatcherImpl to the
 * host method and returns its int result boxed. invoke reads the descriptor, a long address, an
 * int length and a long file position from slots 0 to 3, in that order. It forwards address and
 * len to the host without checks.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_pread0__LJIJ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "pread0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "I",
            new String[] {"Ljava/io/FileDescriptor;", "J", "I", "J",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_pread0__LJIJ::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_pread0__LJIJ(){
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
        // len is an int while address and position are longs, matching the J, I, J order of the
        // descriptor. For example, slots holding (fd, 4096L, 512, 0L) forward address 4096, len
        // 512 and position 0.
        int len = (int) args[2];
        long position = (long) args[3];

        return Target_sun_nio_ch_FileDispatcherImpl.pread0(fd, address, len, position);
    }
}
