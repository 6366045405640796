/*
 * Routes the guest dup0(FileDescriptor, FileDescriptor) on sun.nio.ch.FileDispatcherImpl to the
 * host implementation. invoke reads the two descriptor objects from argument slots 0 and 1 in
 * declaration order and passes them on unchanged. It returns StaticObject.NULL because the guest
 * method returns void.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_dup0__LL extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "dup0",
            "Lsun/nio/ch/FileDispatcherImpl;",
            "V",
            new String[] {"Ljava/io/FileDescriptor;", "Ljava/io/FileDescriptor;",},
            false,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_ch_FileDispatcherImpl_dup0__LL::new);

    public static final JavaSubstitution.Factory getFactory() { return FACTORY; }

    public Target_sun_nio_ch_FileDispatcherImpl_dup0__LL(){
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split(){
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args){
        StaticObject fd = (StaticObject) args[0];
        // Slot order follows the parameter array in FACTORY, so swapping these two reads would
        // pass the descriptors to the host call in reverse order.
        StaticObject fd2 = (StaticObject) args[1];

        Target_sun_nio_ch_FileDispatcherImpl.dup0(fd, fd2);
        return StaticObject.NULL;
    }
}
