/*
 * Connects FileDispatcherImpl.writev0 to Target_sun_nio_ch_FileDispatcherImpl.writev0 with the
 * same parameter shape as write0: a FileDescriptor, a long and an int, returning an int. FACTORY
 * holds the signature, getFactory is the getter named in @Collect, and invoke unpacks the three
 * argument slots in order.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_writev0__LJI extends JavaSubstitution {

    /**
     * Only the name differs from the write0 factory; the class and descriptor strings are the
     * same.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "writev0", "Lsun/nio/ch/FileDispatcherImpl;", "I",
            new String[]{
                "Ljava/io/FileDescriptor;",
                "J",
                "I"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_FileDispatcherImpl_writev0__LJI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_FileDispatcherImpl_writev0__LJI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // Example: args {fd, 1024L, 3} yield arg0 = fd, arg1 = 1024 and arg2 = 3, passed on
        // unchanged.
        long arg1 = (long) args[1];
        int arg2 = (int) args[2];
        return Target_sun_nio_ch_FileDispatcherImpl.writev0(arg0, arg1, arg2);
    }
}
