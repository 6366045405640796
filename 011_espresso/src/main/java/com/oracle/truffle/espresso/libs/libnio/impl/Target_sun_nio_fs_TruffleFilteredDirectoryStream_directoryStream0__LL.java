/*
 * Opens a guest DirectoryStream through the host directoryStream0, given a TrufflePath and a guest
 * Class object for the entry type, and returns the stream object that the host creates.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFilteredDirectoryStream_directoryStream0__LL extends JavaSubstitution {
    /**
     * There are two parameters, the TrufflePath and then java.lang.Class, and invoke casts entries
     * 0 and 1 in this same order.
     */
    private static final Factory FACTORY = new Factory("directoryStream0", "Lsun/nio/fs/TruffleFilteredDirectoryStream;", "Ljava/nio/file/DirectoryStream;", new String[]{
            "Lsun/nio/fs/TrufflePath;",
            "Ljava/lang/Class;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFilteredDirectoryStream_directoryStream0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFilteredDirectoryStream_directoryStream0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject arg0 = (StaticObject) nodes[0];
        StaticObject entryType1 = (StaticObject) nodes[1];
        // The host's return value is passed through; by their descriptors, close0 and iterator0 in
        // this package take a DirectoryStream of this kind.
        return Target_sun_nio_fs_TruffleFilteredDirectoryStream.directoryStream0(arg0, entryType1);
    }
}
