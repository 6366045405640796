/*
 * Routes the guest isSameFile0 call, which takes two TrufflePath objects and returns a boolean, to
 * the host method of the same name on Target_sun_nio_fs_TruffleFileSystemProvider.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_isSameFile0__LL extends JavaSubstitution {
    /**
     * Z is the JVM descriptor for boolean, and the two entries give the parameter types in the
     * order invoke reads them.
     */
    private static final Factory FACTORY = new Factory("isSameFile0", "Lsun/nio/fs/TruffleFileSystemProvider;", "Z", new String[]{
            "Lsun/nio/fs/TrufflePath;",
            "Lsun/nio/fs/TrufflePath;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFileSystemProvider_isSameFile0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_isSameFile0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject self0 = (StaticObject) nodes[0];
        StaticObject other1 = (StaticObject) nodes[1];
        // Arguments are passed in array order, with entry 0 first and entry 1 second, and the host
        // boolean is returned as is.
        return Target_sun_nio_fs_TruffleFileSystemProvider.isSameFile0(self0, other1);
    }
}
