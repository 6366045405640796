/*
 * Connects the guest method truncate0 of FileDispatcherImpl, taking a FileDescriptor and a long
 * and returning an int, to Target_sun_nio_ch_FileDispatcherImpl.truncate0. FACTORY holds the
 * descriptors, getFactory exposes it as the getter named in @Collect, and invoke casts the two
 * slots and forwards them.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_ch_FileDispatcherImpl_truncate0__LJ extends JavaSubstitution {

    /**
     * The return descriptor is I, so the result is an int, unlike size0 whose descriptor returns
     * J.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "truncate0", "Lsun/nio/ch/FileDispatcherImpl;", "I",
            new String[]{
                "Ljava/io/FileDescriptor;",
                "J"
            }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_sun_nio_ch_FileDispatcherImpl_truncate0__LJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_ch_FileDispatcherImpl_truncate0__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        // The long must arrive boxed as a Long; any other boxed type makes this cast throw.
        long arg1 = (long) args[1];
        return Target_sun_nio_ch_FileDispatcherImpl.truncate0(arg0, arg1);
    }
}
