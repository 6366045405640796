/*
 * Routes the guest read0(FileDescriptor, long, int) on sun.nio.ch.FileDispatcherImpl to the host
 * method and returns its int result boxed. Unlike pread0, it takes no position argument. The three
 * slots hold only the descriptor, an address and a length, and invoke forwards them in that order.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_read0__LJI extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "read0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "I",
            new String[] {"Ljava/io/FileDescriptor;", "J", "I",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_read0__LJI::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_read0__LJI(){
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
        // Slot 2 is an int here (descriptor "I"), so a Long passed by mistake would throw
        // ClassCastException before the host call is made.
        int len = (int) args[2];

        return Target_sun_nio_ch_FileDispatcherImpl.read0(fd, address, len);
    }
}
