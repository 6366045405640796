/*
 * Binds the guest relativize0 call, which takes two TrufflePath objects and returns a guest
 * String, to Target_sun_nio_fs_TrufflePath.relativize0. The two paths are read from args in
 * descriptor order and passed with Meta and TruffleIO.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(getter = "getFactory", value = LibNio.class)
public final class Target_sun_nio_fs_TrufflePath_relativize0__LL extends JavaSubstitution {
    /**
     * Both parameter descriptors name TrufflePath, so only their positions tell the base path from
     * the other path.
     */
    private static final Factory FACTORY = new Factory("relativize0", "Lsun/nio/fs/TrufflePath;",
                    "Ljava/lang/String;", new String[]{"Lsun/nio/fs/TrufflePath;", "Lsun/nio/fs/TrufflePath;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TrufflePath_relativize0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TrufflePath_relativize0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject path = (StaticObject) args[0];
        // args[1] is the second TrufflePath. Swapping it with args[0] would relativize in the
        // opposite direction, from other to path.
        StaticObject other = (StaticObject) args[1];
        EspressoContext context = getContext();

        return Target_sun_nio_fs_TrufflePath.relativize0(path, other, context.getMeta(), context.getTruffleIO());
    }
}
