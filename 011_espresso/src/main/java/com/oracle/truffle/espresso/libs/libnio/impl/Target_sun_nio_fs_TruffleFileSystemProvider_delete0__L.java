/*
 * Bridges a guest call of delete0, declared on sun.nio.fs.TruffleFileSystemProvider with one
 * TrufflePath argument and a void result, to the host method
 * Target_sun_nio_fs_TruffleFileSystemProvider.delete0. The factory describes the guest signature,
 * and invoke unpacks the argument array and forwards it.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_delete0__L extends JavaSubstitution {
    /**
     * Descriptors use JVM notation: V marks a void return, and the single array entry is the
     * TrufflePath parameter type.
     */
    private static final Factory FACTORY = new Factory("delete0", "Lsun/nio/fs/TruffleFileSystemProvider;", "V", new String[]{
            "Lsun/nio/fs/TrufflePath;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFileSystemProvider_delete0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_delete0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject self0 = (StaticObject) nodes[0];
        Target_sun_nio_fs_TruffleFileSystemProvider.delete0(self0);
        // A void guest method still needs a return value from invoke, so the guest null object is
        // handed back.
        return StaticObject.NULL;
    }
}
