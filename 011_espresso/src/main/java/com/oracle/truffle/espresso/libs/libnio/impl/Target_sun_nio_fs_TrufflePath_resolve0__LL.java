/*
 * Connects the guest resolve0 call to Target_sun_nio_fs_TrufflePath.resolve0. The call takes a
 * TrufflePath and a child given as a guest String, and returns a guest String. invoke reads the
 * two arguments by position and adds Meta and TruffleIO from the current context.
 */
package com.oracle.truffle.espresso.libs.libnio.impl;

import com.oracle.truffle.espresso.libs.libnio.LibNio;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(getter = "getFactory", value = LibNio.class)
public final class Target_sun_nio_fs_TrufflePath_resolve0__LL extends JavaSubstitution {
    /**
     * The second parameter descriptor is "Ljava/lang/String;", so the child arrives as a guest
     * String rather than a TrufflePath.
     */
    private static final Factory FACTORY = new Factory("resolve0", "Lsun/nio/fs/TrufflePath;",
                    "Ljava/lang/String;", new String[]{"Lsun/nio/fs/TrufflePath;", "Ljava/lang/String;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_nio_fs_TrufflePath_resolve0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_nio_fs_TrufflePath_resolve0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject path = (StaticObject) args[0];
        // child stays an uncast-to-host guest String object; any conversion happens inside
        // resolve0.
        StaticObject child = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_sun_nio_fs_TrufflePath.resolve0(path, child, context.getMeta(), context.getTruffleIO());
    }
}
