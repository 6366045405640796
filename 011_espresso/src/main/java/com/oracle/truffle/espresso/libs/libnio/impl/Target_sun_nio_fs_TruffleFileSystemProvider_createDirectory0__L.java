/*
 * Forwards guest calls to TruffleFileSystemProvider.createDirectory0(TrufflePath) to the host
 * method. The single path argument stays a guest object, and the void result maps to the guest
 * null object.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_createDirectory0__L extends JavaSubstitution {

    /**
     * The single TrufflePath parameter means args[0] is the only slot read.
     */
    private static final Factory FACTORY = new Factory(
            "createDirectory0",
            "Lsun/nio/fs/TruffleFileSystemProvider;",
            "V",
            new String[]{"Lsun/nio/fs/TrufflePath;"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_fs_TruffleFileSystemProvider_createDirectory0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_createDirectory0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject dir = (StaticObject) args[0];
        // No context or TruffleIO is fetched; the host method receives only the guest path object.
        Target_sun_nio_fs_TruffleFileSystemProvider.createDirectory0(dir);
        // The void guest method yields the guest null object once the host call returns.
        return StaticObject.NULL;
    }
}
