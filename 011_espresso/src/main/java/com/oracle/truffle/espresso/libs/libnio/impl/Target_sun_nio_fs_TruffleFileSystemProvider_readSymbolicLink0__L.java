/*
 * Handles the guest readSymbolicLink0 call, which takes one TrufflePath and returns a guest String
 * produced by the host method on Target_sun_nio_fs_TruffleFileSystemProvider.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_readSymbolicLink0__L extends JavaSubstitution {
    /**
     * The return descriptor Ljava/lang/String; marks a guest String result, so the host method's
     * value is returned without conversion.
     */
    private static final Factory FACTORY = new Factory("readSymbolicLink0", "Lsun/nio/fs/TruffleFileSystemProvider;", "Ljava/lang/String;", new String[]{
            "Lsun/nio/fs/TrufflePath;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFileSystemProvider_readSymbolicLink0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_readSymbolicLink0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        // Only entry 0 is read, because the descriptor lists a single TrufflePath parameter.
        StaticObject arg0 = (StaticObject) nodes[0];
        return Target_sun_nio_fs_TruffleFileSystemProvider.readSymbolicLink0(arg0);
    }
}
