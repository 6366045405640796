/*
 * Routes the guest lock0(FileDescriptor, boolean, long, long, boolean) on
 * sun.nio.ch.FileDispatcherImpl to the host method and returns its int result. invoke unpacks the
 * five argument slots in the order of the descriptor array (L Z J J Z), which the class-name
 * suffix also spells. It forwards them to the host as fd, blocking, position, size and shared.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_lock0__LZJJZ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "lock0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "I",
            new String[] {"Ljava/io/FileDescriptor;", "Z", "J", "J", "Z",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_lock0__LZJJZ::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_lock0__LZJJZ(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        StaticObject fd = (StaticObject) args[0];
        boolean blocking = (boolean) args[1];
        // Slots 2 and 3 must hold Long objects, because casting an Object to long only unboxes a
        // Long; an Integer there would throw ClassCastException.
        long position = (long) args[2];
        long size = (long) args[3];
        boolean shared = (boolean) args[4];

        return Target_sun_nio_ch_FileDispatcherImpl.lock0(fd, blocking, position, size, shared);
    }
}
