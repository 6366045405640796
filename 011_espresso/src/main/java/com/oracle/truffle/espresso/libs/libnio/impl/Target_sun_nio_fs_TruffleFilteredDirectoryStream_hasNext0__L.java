/*
 * Answers the guest hasNext0 call by passing its one Iterator argument to the host hasNext0 and
 * returning the boolean it gives.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFilteredDirectoryStream_hasNext0__L extends JavaSubstitution {
    /**
     * Although invoke names the argument truffleStream0, the descriptor types it as
     * java.util.Iterator, which is the return type of iterator0.
     */
    private static final Factory FACTORY = new Factory("hasNext0", "Lsun/nio/fs/TruffleFilteredDirectoryStream;", "Z", new String[]{
            "Ljava/util/Iterator;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFilteredDirectoryStream_hasNext0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFilteredDirectoryStream_hasNext0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject truffleStream0 = (StaticObject) nodes[0];
        // invoke passes only the iterator and no context objects to the host method.
        return Target_sun_nio_fs_TruffleFilteredDirectoryStream.hasNext0(truffleStream0);
    }
}
