/*
 * Forwards guest calls to TruffleBasicFileAttributeView.setTimes0 to the host method of the same
 * name. The path, the follow-links flag and three long timestamps are unboxed in descriptor order
 * and passed on with the context's TruffleIO. The void result becomes the guest null object.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleBasicFileAttributeView_setTimes0__LZJJJ extends JavaSubstitution {

    /**
     * The parameters are a TrufflePath, a boolean, then three longs; their order fixes which array
     * slot holds which timestamp.
     */
    private static final Factory FACTORY = new Factory(
            "setTimes0",
            "Lsun/nio/fs/TruffleBasicFileAttributeView;",
            "V",
            new String[]{"Lsun/nio/fs/TrufflePath;", "Z", "J", "J", "J"},
            false,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_sun_nio_fs_TruffleBasicFileAttributeView_setTimes0__LZJJJ::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleBasicFileAttributeView_setTimes0__LZJJJ() {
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
        // The three timestamps are forwarded unchanged; their units are whatever the host method
        // expects.
        long lastModifiedTime = (long) args[2];
        long lastAccessTime = (long) args[3];
        long createTime = (long) args[4];
        EspressoContext context = getContext();
        // The argument order is last-modified, last-access, then create, so swapping the array
        // indices above would set the wrong times.
        Target_sun_nio_fs_TruffleBasicFileAttributeView.setTimes0(self, followLinks, lastModifiedTime, lastAccessTime, createTime, context.getTruffleIO());
        return StaticObject.NULL;
    }
}
