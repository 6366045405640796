/*
 * Bridges guest calls to TruffleFileSystemProvider.createLink0 into the host method. The two guest
 * path objects are passed in descriptor order, and the void result is returned as the guest null
 * object.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_createLink0__LL extends JavaSubstitution {

    /**
     * Both parameters are TrufflePath, so the types do not tell the link and the existing file
     * apart; only the position does.
     */
    private static final Factory FACTORY = new Factory(
            "createLink0",
            "Lsun/nio/fs/TruffleFileSystemProvider;",
            "V",
            new String[]{"Lsun/nio/fs/TrufflePath;", "Lsun/nio/fs/TrufflePath;"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_fs_TruffleFileSystemProvider_createLink0__LL::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_createLink0__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] is the new link and args[1] the existing file; reversing these reverses the
        // operation.
        StaticObject link = (StaticObject) args[0];
        StaticObject existing = (StaticObject) args[1];
        // The call is made without the context's TruffleIO, in the same way as the other provider
        // forwarders.
        Target_sun_nio_fs_TruffleFileSystemProvider.createLink0(link, existing);
        return StaticObject.NULL;
    }
}
