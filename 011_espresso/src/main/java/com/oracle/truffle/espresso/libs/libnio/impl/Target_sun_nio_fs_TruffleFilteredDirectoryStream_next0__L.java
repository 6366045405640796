/*
 * Fetches the next element for a guest iterator by passing the Iterator argument to the host next0
 * and returning its result as a guest Object.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFilteredDirectoryStream_next0__L extends JavaSubstitution {
    /**
     * The return descriptor is java.lang.Object, so the element is not typed as a path here;
     * toTrufflePath0 takes an Object and a TruffleFileSystem and returns a TrufflePath.
     */
    private static final Factory FACTORY = new Factory("next0", "Lsun/nio/fs/TruffleFilteredDirectoryStream;", "Ljava/lang/Object;", new String[]{
            "Ljava/util/Iterator;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFilteredDirectoryStream_next0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFilteredDirectoryStream_next0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        // The final modifier on the local has no effect at run time, and per the descriptor entry
        // 0 is an Iterator.
        final StaticObject truffleStream0 = (StaticObject) nodes[0];
        return Target_sun_nio_fs_TruffleFilteredDirectoryStream.next0(truffleStream0);
    }
}
