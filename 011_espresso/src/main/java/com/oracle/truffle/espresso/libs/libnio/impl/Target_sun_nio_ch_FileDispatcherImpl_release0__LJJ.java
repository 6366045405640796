/*
 * Routes the guest release0(FileDescriptor, long, long) on sun.nio.ch.FileDispatcherImpl to the
 * host method. Since the method is void, invoke returns StaticObject.NULL afterwards. Unlike in
 * read0, both numeric slots here are longs, per the J, J descriptor, so the value named len is
 * read as a long.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_release0__LJJ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "release0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "V",
            new String[] {"Ljava/io/FileDescriptor;", "J", "J",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_release0__LJJ::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_release0__LJJ(){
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
        // Casting to long needs a Long in slot 2; an Integer there would throw ClassCastException
        // even though its value would fit.
        long len = (long) args[2];

        Target_sun_nio_ch_FileDispatcherImpl.release0(fd, address, len);
        return StaticObject.NULL;
    }
}
