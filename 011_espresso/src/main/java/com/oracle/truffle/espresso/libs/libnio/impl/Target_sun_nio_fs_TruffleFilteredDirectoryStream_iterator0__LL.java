/*
 * Obtains a guest Iterator over a directory stream through the host iterator0, from a
 * DirectoryStream and a guest Class object for the entry type.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFilteredDirectoryStream_iterator0__LL extends JavaSubstitution {
    /**
     * The return type java.util.Iterator is the parameter type that hasNext0 and next0 declare.
     */
    private static final Factory FACTORY = new Factory("iterator0", "Lsun/nio/fs/TruffleFilteredDirectoryStream;", "Ljava/util/Iterator;", new String[]{
            "Ljava/nio/file/DirectoryStream;",
            "Ljava/lang/Class;"
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFilteredDirectoryStream_iterator0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFilteredDirectoryStream_iterator0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        StaticObject truffleStream0 = (StaticObject) nodes[0];
        // Entry 1 is the Class object, passed second, as in directoryStream0.
        StaticObject entryType1 = (StaticObject) nodes[1];
        return Target_sun_nio_fs_TruffleFilteredDirectoryStream.iterator0(truffleStream0, entryType1);
    }
}
