/*
 * Bridges guest calls to TruffleFileSystemProvider.createSymbolicLink0 into the host method. The
 * link path and its target are passed as guest objects in descriptor order, and the void result is
 * returned as the guest null object.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_createSymbolicLink0__LL extends JavaSubstitution {

    /**
     * Both parameters share the TrufflePath type, so the order of the array slots alone tells link
     * from target.
     */
    private static final Factory FACTORY = new Factory(
            "createSymbolicLink0",
            "Lsun/nio/fs/TruffleFileSystemProvider;",
            "V",
            new String[]{"Lsun/nio/fs/TrufflePath;", "Lsun/nio/fs/TrufflePath;"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_fs_TruffleFileSystemProvider_createSymbolicLink0__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_createSymbolicLink0__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] is the link to create and args[1] the path it points to, matching the host
        // call's parameter order.
        StaticObject link = (StaticObject) args[0];
        StaticObject target = (StaticObject) args[1];
        // Any failure raised by the host call propagates out of invoke, so the guest null object
        // is returned only on success.
        Target_sun_nio_fs_TruffleFileSystemProvider.createSymbolicLink0(link, target);
        return StaticObject.NULL;
    }
}
