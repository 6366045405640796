/*
 * Exposes TruffleBasicFileAttributeView.readAttributes0(TrufflePath, boolean) to the guest by
 * delegating to a specializing node. Each instance owns one such node, so the call node it caches
 * stays local to that instance, including copies made by split.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleBasicFileAttributeView_ReadAttributes0__LZ extends JavaSubstitution {

    /**
     * The result descriptor is a guest TruffleBasicFileAttributes object, returned as built by the
     * node.
     */
    private static final Factory FACTORY = new Factory(
            "readAttributes0",
            "Lsun/nio/fs/TruffleBasicFileAttributeView;",
            "Lsun/nio/fs/TruffleBasicFileAttributes;",
            new String[]{"Lsun/nio/fs/TrufflePath;", "Z"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_fs_TruffleBasicFileAttributeView_ReadAttributes0__LZ::new);

    /**
     * Each new instance, including those made by split, starts with an unspecialized node of its
     * own.
     */
    @Node.Child private Target_sun_nio_fs_TruffleBasicFileAttributeView.ReadAttributes0 node = Target_sun_nio_fs_TruffleBasicFileAttributeViewFactory.ReadAttributes0NodeGen.create();

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleBasicFileAttributeView_ReadAttributes0__LZ() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        boolean followLinks = (boolean) args[1];
        // args[0] is the path that the descriptor names, even though the local variable is called
        // self.
        return node.execute(self, followLinks);
    }
}
