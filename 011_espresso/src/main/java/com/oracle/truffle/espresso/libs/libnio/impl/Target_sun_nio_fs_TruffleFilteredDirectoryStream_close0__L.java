/*
 * Forwards the guest close0 call of TruffleFilteredDirectoryStream, which receives a
 * DirectoryStream object, to the host close0 and returns no value.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFilteredDirectoryStream_close0__L extends JavaSubstitution {
    /**
     * The declaring class here is TruffleFilteredDirectoryStream, not the provider, and the single
     * parameter is typed as java.nio.file.DirectoryStream.
     */
    private static final Factory FACTORY = new Factory("close0", "Lsun/nio/fs/TruffleFilteredDirectoryStream;", "V", new String[]{
            "Ljava/nio/file/DirectoryStream;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFilteredDirectoryStream_close0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFilteredDirectoryStream_close0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        // Entry 0 is cast to StaticObject, the guest-object type that the host method accepts.
        StaticObject truffleStream0 = (StaticObject) nodes[0];
        Target_sun_nio_fs_TruffleFilteredDirectoryStream.close0(truffleStream0);
        // The result is void, so invoke returns the guest null object.
        return StaticObject.NULL;
    }
}
