/*
 * Turns a guest Object, such as an element returned by next0, into a TrufflePath by calling the
 * host toTrufflePath0 with that value and a TruffleFileSystem.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFilteredDirectoryStream_toTrufflePath0__LL extends JavaSubstitution {
    /**
     * The parameters are java.lang.Object and then TruffleFileSystem, and the return type is
     * TrufflePath rather than the Object that next0 returns.
     */
    private static final Factory FACTORY = new Factory("toTrufflePath0", "Lsun/nio/fs/TruffleFilteredDirectoryStream;", "Lsun/nio/fs/TrufflePath;", new String[]{
            "Ljava/lang/Object;",
            "Lsun/nio/fs/TruffleFileSystem;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFilteredDirectoryStream_toTrufflePath0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFilteredDirectoryStream_toTrufflePath0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject value0 = (StaticObject) nodes[0];
        StaticObject fileSystem1 = (StaticObject) nodes[1];
        // Entry 0 is the value and entry 1 the file system, so swapping them would pass the wrong
        // objects to the host method.
        return Target_sun_nio_fs_TruffleFilteredDirectoryStream.toTrufflePath0(value0, fileSystem1);
    }
}
