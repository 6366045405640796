/*
 * Routes the guest setDirect0(FileDescriptor, String) on sun.nio.ch.FileDispatcherImpl to the host
 * method and returns its int result boxed. The path arrives as a guest String object. invoke
 * passes it on as a StaticObject without turning it into a host String.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_setDirect0__LL extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "setDirect0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "I",
            new String[] {"Ljava/io/FileDescriptor;", "Ljava/lang/String;",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_setDirect0__LL::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_setDirect0__LL(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        StaticObject fd = (StaticObject) args[0];
        // Both slots are cast to StaticObject, the type that invoke uses for every reference
        // argument in these classes, whatever its guest class.
        StaticObject path = (StaticObject) args[1];

        return Target_sun_nio_ch_FileDispatcherImpl.setDirect0(fd, path);
    }
}
