/*
 * Forwards the guest move0 call, which takes a source TrufflePath, a target TrufflePath and an int
 * of flags, to the host implementation and reports a void result.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_move0__LLI extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("move0", "Lsun/nio/fs/TruffleFileSystemProvider;", "V", new String[]{
            "Lsun/nio/fs/TrufflePath;",
            "Lsun/nio/fs/TrufflePath;",
            "I"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFileSystemProvider_move0__LLI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_move0__LLI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject self0 = (StaticObject) nodes[0];
        StaticObject tp1 = (StaticObject) nodes[1];
        // The cast unboxes the array entry, so entry 2 must hold an Integer; any other object
        // raises ClassCastException, and null raises NullPointerException.
        int flags2 = (int) nodes[2];
        Target_sun_nio_fs_TruffleFileSystemProvider.move0(self0, tp1, flags2);
        // The guest method is void, so the guest null object is returned.
        return StaticObject.NULL;
    }
}
