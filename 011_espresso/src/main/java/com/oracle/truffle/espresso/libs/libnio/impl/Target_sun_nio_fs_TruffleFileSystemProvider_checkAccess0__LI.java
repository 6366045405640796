/*
 * Passes guest calls to TruffleFileSystemProvider.checkAccess0(TrufflePath, int) to the host
 * method. The path stays a guest object, the int mode is unboxed, and the void result maps to the
 * guest null object.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_checkAccess0__LI extends JavaSubstitution {

    /**
     * "V" means the check reports only through the host call itself, since invoke returns no value
     * from it.
     */
    private static final Factory FACTORY = new Factory(
            "checkAccess0",
            "Lsun/nio/fs/TruffleFileSystemProvider;",
            "V",
            new String[]{"Lsun/nio/fs/TrufflePath;", "I"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_fs_TruffleFileSystemProvider_checkAccess0__LI::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_checkAccess0__LI() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject path = (StaticObject) args[0];
        int mode = (int) args[1];
        // Unlike the IOUtil forwarders, this call takes no TruffleIO from the context.
        Target_sun_nio_fs_TruffleFileSystemProvider.checkAccess0(path, mode);
        // The guest null object is returned for the void method no matter what the check does, as
        // long as the call returns normally.
        return StaticObject.NULL;
    }
}
