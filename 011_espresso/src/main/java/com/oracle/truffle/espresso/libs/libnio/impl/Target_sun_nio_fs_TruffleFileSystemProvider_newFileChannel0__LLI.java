/*
 * Delegates the guest newFileChannel0 call to the host method, passing a TrufflePath, a guest
 * FileDescriptor and an int mode, and returns the guest FileChannel that the host builds.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_newFileChannel0__LLI extends JavaSubstitution {
    /**
     * The parameter order here is path, FileDescriptor, then int, which matches the casts of
     * entries 0, 1 and 2 in invoke.
     */
    private static final Factory FACTORY = new Factory("newFileChannel0", "Lsun/nio/fs/TruffleFileSystemProvider;", "Ljava/nio/channels/FileChannel;", new String[]{
            "Lsun/nio/fs/TrufflePath;",
            "Ljava/io/FileDescriptor;",
            "I"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFileSystemProvider_newFileChannel0__LLI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_newFileChannel0__LLI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject arg0 = (StaticObject) nodes[0];
        StaticObject fd1 = (StaticObject) nodes[1];
        // Entry 2 is unboxed to int, so it must be an Integer at run time.
        int mode2 = (int) nodes[2];
        // Whatever object the host method returns is handed back unchanged as the guest result.
        return Target_sun_nio_fs_TruffleFileSystemProvider.newFileChannel0(arg0, fd1, mode2);
    }
}
