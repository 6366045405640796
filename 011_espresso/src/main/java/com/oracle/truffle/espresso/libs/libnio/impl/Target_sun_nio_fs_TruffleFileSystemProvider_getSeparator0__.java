/*
 * Serves the guest method getSeparator0 of TruffleFileSystemProvider, which takes no arguments and
 * returns a guest String, by delegating to the host implementation.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibNio.class, getter = "getFactory")
public final class Target_sun_nio_fs_TruffleFileSystemProvider_getSeparator0__ extends JavaSubstitution {
    /**
     * The empty parameter array matches invoke, which reads nothing from its argument array.
     */
    private static final Factory FACTORY = new Factory("getSeparator0", "Lsun/nio/fs/TruffleFileSystemProvider;", "Ljava/lang/String;", new String[]{
    }, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TruffleFileSystemProvider_getSeparator0__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TruffleFileSystemProvider_getSeparator0__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] nodes) {
        // The context is fetched on each call rather than stored, and it supplies the Meta and
        // TruffleIO objects that the host method needs to build its result.
        EspressoContext ctx = getContext();
        return Target_sun_nio_fs_TruffleFileSystemProvider.getSeparator0(ctx.getMeta(), ctx.getTruffleIO());
    }
}
